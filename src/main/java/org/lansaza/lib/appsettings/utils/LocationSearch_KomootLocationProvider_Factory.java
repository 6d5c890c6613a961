/*
 * Dagger factory for KomootLocationProvider, which takes no dependencies. create returns one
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
public final class LocationSearch_KomootLocationProvider_Factory implements Factory<LocationSearch.KomootLocationProvider> {
   public static LocationSearch_KomootLocationProvider_Factory create() {
      return SingletonHolder.INSTANCE;
   }

   public static LocationSearch.KomootLocationProvider newInstance() {
      return new LocationSearch.KomootLocationProvider();
   }

   @Override
   public LocationSearch.KomootLocationProvider get() {
      return newInstance();
   }

   /**
    * Lazy holder: the shared factory is built the first time create runs, and class initialization
    * makes that step thread-safe.
    */
   private static final class SingletonHolder {
      static final LocationSearch_KomootLocationProvider_Factory INSTANCE = new LocationSearch_KomootLocationProvider_Factory();
   }
}
