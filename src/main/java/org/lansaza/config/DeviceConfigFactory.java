/*
 * Dagger factory that yields a DeviceConfig by passing an application Context to
 * WatchConfigModule.provideRemoteStore.
 */
package org.lansaza.config;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata({"dagger.hilt.android.qualifiers.ApplicationContext"})
@DaggerGenerated
public final class DeviceConfigFactory implements Factory<DeviceConfig> {
    // Supplies the application-qualified Context; it is read on every get, not at construction.
    private final Provider<Context> contextProvider;

    public DeviceConfigFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static DeviceConfigFactory create(Provider<Context> contextProvider) {
        return new DeviceConfigFactory(contextProvider);
    }

    public static DeviceConfig provide(Context context) {
        // checkNotNullFromProvides throws if the module returns null, so callers never receive a
        // null DeviceConfig.
        return Preconditions.checkNotNullFromProvides(WatchConfigModule.INSTANCE.provideRemoteStore(context));
    }

    @Override
    public DeviceConfig get() {
        // The factory keeps no instance itself: every get calls the module method again.
        return provide(this.contextProvider.get());
    }
}
