/*
 * Dagger factory for NominatimLocationProvider, which takes no dependencies. create returns one
 * shared factory instance, while get and newInstance build a new provider on every call.
 */
package org.lansaza.lib.appsettings.utils;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class LocationSearch_NominatimLocationProvider_Factory implements Factory<LocationSearch.NominatimLocationProvider> {
   public static LocationSearch_NominatimLocationProvider_Factory create() {
      return SingletonHolder.INSTANCE;
   }

   public static LocationSearch.NominatimLocationProvider newInstance() {
      return new LocationSearch.NominatimLocationProvider();
   }

   @Override
   public LocationSearch.NominatimLocationProvider get() {
      return newInstance();
   }

   /**
    * Lazy holder: the shared factory is built the first time create runs, and class initialization
    * makes that step thread-safe.
    */
   private static final class SingletonHolder {
      static final LocationSearch_NominatimLocationProvider_Factory INSTANCE = new LocationSearch_NominatimLocationProvider_Factory();
   }
}
