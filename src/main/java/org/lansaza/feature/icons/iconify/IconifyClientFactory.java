/*
 * Dagger factory that builds IconifyRepository by calling its constructor with an OkHttpClient and
 * a RemoteConfig fetched from the providers. Each get asks both providers again and returns a new
 * repository, with no module call, null check or recorded scope.
 */
package org.lansaza.feature.icons.iconify;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import okhttp3.OkHttpClient;

import org.lansaza.lib.remoteconfig.RemoteConfig;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class IconifyClientFactory implements Factory<IconifyRepository> {
    private final Provider<OkHttpClient> clientProvider;
    private final Provider<RemoteConfig> remoteConfigProvider;

    public IconifyClientFactory(Provider<OkHttpClient> clientProvider, Provider<RemoteConfig> remoteConfigProvider) {
        this.clientProvider = clientProvider;
        this.remoteConfigProvider = remoteConfigProvider;
    }

    public static IconifyClientFactory create(Provider<OkHttpClient> clientProvider, Provider<RemoteConfig> remoteConfigProvider) {
        return new IconifyClientFactory(clientProvider, remoteConfigProvider);
    }

    /**
     * Can be used directly when both dependencies are already resolved; the argument order is
     * client, then remote config.
     */
    public static IconifyRepository provideInstance(OkHttpClient client, RemoteConfig remoteConfig) {
        return new IconifyRepository(client, remoteConfig);
    }

    @Override
    public IconifyRepository get() {
        return provideInstance(this.clientProvider.get(), this.remoteConfigProvider.get());
    }
}
