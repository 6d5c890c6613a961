/*
 * Dagger members injector for AdvancedSettingsActivity. It pulls a RemoteConfig, AuthClient and
 * AuthBackend from their providers and writes them straight into the activity's fields. The
 * inherited remoteConfig field is set through BaseSettingsActivityMembersInjector's static setter,
 * and then the two auth fields are set here.
 */
package org.lansaza.app;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import org.lansaza.feature.auth.AuthBackend;
import org.lansaza.feature.auth.AuthClient;
import org.lansaza.lib.remoteconfig.RemoteConfig;

@DaggerGenerated
@QualifierMetadata
public final class AdvancedSettingsActivityMembersInjector implements MembersInjector<AdvancedSettingsActivity> {
  private final Provider<RemoteConfig> remoteConfigProvider;

  private final Provider<AuthClient> authManagerProvider;

  private final Provider<AuthBackend> authBackendProvider;

  public AdvancedSettingsActivityMembersInjector(Provider<RemoteConfig> remoteConfigProvider,
      Provider<AuthClient> authManagerProvider, Provider<AuthBackend> authBackendProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
    this.authManagerProvider = authManagerProvider;
    this.authBackendProvider = authBackendProvider;
  }

  /**
   * Static factory with the same arguments as the constructor.
   */
  public static MembersInjector<AdvancedSettingsActivity> create(Provider<RemoteConfig> remoteConfigProvider,
      Provider<AuthClient> authManagerProvider, Provider<AuthBackend> authBackendProvider) {
    return new AdvancedSettingsActivityMembersInjector(remoteConfigProvider, authManagerProvider, authBackendProvider);
  }

  /**
   * Each provider is queried once per call, so a provider that returns a new object gives each
   * injected activity its own instance.
   */
  @Override
  public void injectMembers(AdvancedSettingsActivity instance) {
    BaseSettingsActivityMembersInjector.injectRemoteConfig(instance, remoteConfigProvider.get());
    injectAuthManager(instance, authManagerProvider.get());
    injectAuthBackend(instance, authBackendProvider.get());
  }

  /**
   * Static setters assign the fields directly, so those fields cannot be private to the activity
   * class.
   */
  @InjectedFieldSignature("org.lansaza.app.AdvancedSettingsActivity.authManager")
  public static void injectAuthManager(AdvancedSettingsActivity instance, AuthClient authManager) {
    instance.authManager = authManager;
  }

  @InjectedFieldSignature("org.lansaza.app.AdvancedSettingsActivity.authBackend")
  public static void injectAuthBackend(AdvancedSettingsActivity instance, AuthBackend authBackend) {
    instance.authBackend = authBackend;
  }
}
