/*
 * Dagger factory that yields a WatchConfig by passing an application Context to
 * WatchConfigModule.provideWatchConfig.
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
public final class WatchConfigFactory implements Factory<WatchConfig> {
    // Supplies the application-qualified Context; it is read on every get, not at construction.
    private final Provider<Context> contextProvider;

    public WatchConfigFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static WatchConfigFactory create(Provider<Context> contextProvider) {
        return new WatchConfigFactory(contextProvider);
    }

    public static WatchConfig provide(Context context) {
        // checkNotNullFromProvides throws if the module returns null, so callers never receive a
        // null WatchConfig.
        return Preconditions.checkNotNullFromProvides(WatchConfigModule.INSTANCE.provideWatchConfig(context));
    }

    @Override
    public WatchConfig get() {
        // The factory keeps no instance itself: every get calls the module method again.
        return provide(this.contextProvider.get());
    }
}
