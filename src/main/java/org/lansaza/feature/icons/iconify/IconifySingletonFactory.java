/*
 * Dagger factory for IconifyRepository that routes an OkHttpClient and a RemoteConfig from the
 * providers through IconifyModule.provideIconifyRepository, making it the module-backed
 * counterpart of IconifyClientFactory.
 */
package org.lansaza.feature.icons.iconify;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import okhttp3.OkHttpClient;

import org.lansaza.lib.remoteconfig.RemoteConfig;

/**
 * The singleton scope here is only metadata: get calls the module every time, so the component
 * must cache the result.
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class IconifySingletonFactory implements Factory<IconifyRepository> {
    private final Provider<OkHttpClient> clientProvider;
    private final Provider<RemoteConfig> remoteConfigProvider;

    public IconifySingletonFactory(Provider<OkHttpClient> clientProvider, Provider<RemoteConfig> remoteConfigProvider) {
        this.clientProvider = clientProvider;
        this.remoteConfigProvider = remoteConfigProvider;
    }

    public static IconifySingletonFactory create(Provider<OkHttpClient> clientProvider, Provider<RemoteConfig> remoteConfigProvider) {
        return new IconifySingletonFactory(clientProvider, remoteConfigProvider);
    }

    public static IconifyRepository provideInstance(OkHttpClient client, RemoteConfig remoteConfig) {
        // checkNotNullFromProvides throws when the module returns null, so callers never receive a
        // null repository.
        return Preconditions.checkNotNullFromProvides(IconifyModule.INSTANCE.provideIconifyRepository(client, remoteConfig));
    }

    @Override
    public IconifyRepository get() {
        return provideInstance(this.clientProvider.get(), this.remoteConfigProvider.get());
    }
}
