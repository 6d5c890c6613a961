/*
 * Dagger factory that builds d from an Application and a RemoteConfig. An instance keeps one
 * provider for each, and on every get it pulls both values and passes them to newInstance. The
 * static create and newInstance let generated code build the factory or a d directly. Nothing is
 * cached here, so each get constructs a new d.
 */
package org.lansaza.lib.loader.viewmodel;

import android.app.Application;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import org.lansaza.lib.remoteconfig.RemoteConfig;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ViewModelProviderFactory implements Factory<d> {
    private final Provider<Application> applicationProvider;
    private final Provider<RemoteConfig> repositoryProvider;

    public ViewModelProviderFactory(Provider<Application> applicationProvider, Provider<RemoteConfig> repositoryProvider) {
        this.applicationProvider = applicationProvider;
        this.repositoryProvider = repositoryProvider;
    }

    public static ViewModelProviderFactory create(Provider<Application> applicationProvider, Provider<RemoteConfig> repositoryProvider) {
        return new ViewModelProviderFactory(applicationProvider, repositoryProvider);
    }

    public static d newInstance(Application application, RemoteConfig repository) {
        return new d(application, repository);
    }

    @Override
    public d get() {
        return newInstance(this.applicationProvider.get(), this.repositoryProvider.get());
    }
}
