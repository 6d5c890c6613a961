/*
 * Dagger factory that builds RemoteConfig by passing the application Context from its provider to
 * RemoteConfigModule.INSTANCE.provideRemoteConfig. get resolves the context on each call and
 * delegates to the static method, which throws a NullPointerException if the module returns null.
 * Because of the singleton scope, the component caches the result, so this factory is not asked
 * for a new instance each time.
 */
package org.lansaza.lib.remoteconfig;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata(value = "dagger.hilt.android.qualifiers.ApplicationContext")
@ScopeMetadata(value = "javax.inject.Singleton")
public final class RemoteConfigFactory implements Factory<RemoteConfig> {
    private final Provider<Context> contextProvider;

    public RemoteConfigFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override // javax.inject.Provider
    public RemoteConfig get() {
        return provideRemoteConfig(this.contextProvider.get());
    }

    public static RemoteConfigFactory create(Provider<Context> contextProvider) {
        return new RemoteConfigFactory(contextProvider);
    }

    public static RemoteConfig provideRemoteConfig(Context context) {
        return Preconditions.checkNotNullFromProvides(RemoteConfigModule.INSTANCE.provideRemoteConfig(context));
    }
}
