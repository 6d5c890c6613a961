/*
 * Dagger factory that yields a DebugLicenseSettings by passing an application Context to
 * WatchConfigModule.provideLocalStore.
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
public final class UpdateFlags implements Factory<DebugLicenseSettings> {
    // Supplies the application-qualified Context; it is read on every get, not at construction.
    private final Provider<Context> contextProvider;

    public UpdateFlags(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static UpdateFlags create(Provider<Context> contextProvider) {
        return new UpdateFlags(contextProvider);
    }

    public static DebugLicenseSettings provide(Context context) {
        // checkNotNullFromProvides throws if the module returns null, so callers never receive a
        // null DebugLicenseSettings.
        return Preconditions.checkNotNullFromProvides(WatchConfigModule.INSTANCE.provideLocalStore(context));
    }

    @Override
    public DebugLicenseSettings get() {
        // The factory keeps no instance itself: every get calls the module method again.
        return provide(this.contextProvider.get());
    }
}
