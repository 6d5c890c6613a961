/*
 * Dagger factory for LocationSearch.GoogleLocationProvider, whose only dependency is RemoteConfig.
 * get() fetches a RemoteConfig from the stored provider and passes it to newInstance, which calls
 * the constructor.
 */
package org.lansaza.lib.appsettings.utils;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import org.lansaza.lib.remoteconfig.RemoteConfig;

/**
 * Unscoped: every get() creates a new GoogleLocationProvider with the RemoteConfig current at that
 * moment.
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class LocationSearch_GoogleLocationProvider_Factory implements Factory<LocationSearch.GoogleLocationProvider> {
   private final Provider<RemoteConfig> remoteConfigProvider;

   /**
    * Stores the provider only, and no RemoteConfig is requested until get().
    */
   public LocationSearch_GoogleLocationProvider_Factory(Provider<RemoteConfig> remoteConfigProvider) {
      this.remoteConfigProvider = remoteConfigProvider;
   }

   public static LocationSearch_GoogleLocationProvider_Factory create(Provider<RemoteConfig> remoteConfigProvider) {
      return new LocationSearch_GoogleLocationProvider_Factory(remoteConfigProvider);
   }

   /**
    * Takes a RemoteConfig that is already resolved, so a caller that holds one can build the
    * provider without going through a Provider.
    */
   public static LocationSearch.GoogleLocationProvider newInstance(RemoteConfig remoteConfig) {
      return new LocationSearch.GoogleLocationProvider(remoteConfig);
   }

   @Override
   public LocationSearch.GoogleLocationProvider get() {
      return newInstance(this.remoteConfigProvider.get());
   }
}
