/*
 * Dagger members injector for BaseSettingsActivity. It fetches one RemoteConfig from its provider
 * on each injectMembers call and assigns it to the activity's remoteConfig field.
 */
package org.lansaza.app;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import org.lansaza.lib.remoteconfig.RemoteConfig;

@DaggerGenerated
@QualifierMetadata
public final class BaseSettingsActivityMembersInjector implements MembersInjector<BaseSettingsActivity> {
  private final Provider<RemoteConfig> remoteConfigProvider;

  public BaseSettingsActivityMembersInjector(Provider<RemoteConfig> remoteConfigProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
  }

  public static MembersInjector<BaseSettingsActivity> create(Provider<RemoteConfig> remoteConfigProvider) {
    return new BaseSettingsActivityMembersInjector(remoteConfigProvider);
  }

  @Override
  public void injectMembers(BaseSettingsActivity instance) {
    // The provider is called for each activity injected.
    injectRemoteConfig(instance, remoteConfigProvider.get());
  }

  /**
   * Public and static so that the AdvancedSettingsActivity injector can reuse it for the inherited
   * field. The field it writes cannot be private.
   */
  @InjectedFieldSignature("org.lansaza.app.BaseSettingsActivity.remoteConfig")
  public static void injectRemoteConfig(BaseSettingsActivity instance, RemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }
}
