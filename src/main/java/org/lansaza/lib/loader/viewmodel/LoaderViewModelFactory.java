/*
 * Builds LoaderViewModel instances for Dagger from an Application provider and a RemoteConfig
 * provider. Each get call asks both providers for a value and passes them to newInstance, which is
 * the single place the constructor runs. create is the static entry point that wraps the two
 * providers.
 */
package org.lansaza.lib.loader.viewmodel;

import android.app.Application;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import org.lansaza.lib.remoteconfig.RemoteConfig;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class LoaderViewModelFactory implements Factory<LoaderViewModel> {
  /**
   * Providers are kept instead of values, so every get call resolves them again.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  public LoaderViewModelFactory(Provider<Application> applicationProvider, Provider<RemoteConfig> remoteConfigProvider) {
    this.applicationProvider = applicationProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public LoaderViewModel get() {
    // The application is read before the remote config, matching the constructor's argument order.
    return newInstance(applicationProvider.get(), remoteConfigProvider.get());
  }

  public static LoaderViewModelFactory create(Provider<Application> applicationProvider, Provider<RemoteConfig> remoteConfigProvider) {
    return new LoaderViewModelFactory(applicationProvider, remoteConfigProvider);
  }

  public static LoaderViewModel newInstance(Application application, RemoteConfig remoteConfig) {
    return new LoaderViewModel(application, remoteConfig);
  }
}
