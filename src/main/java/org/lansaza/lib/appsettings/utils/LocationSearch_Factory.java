/*
 * Dagger factory that builds LocationSearch from an application Context and the set of location
 * providers. create wraps the two providers. Each get() resolves both and passes them to
 * newInstance, which returns a new LocationSearch.
 */
package org.lansaza.lib.appsettings.utils;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.Set;

/**
 * Singleton-scoped factory whose Context carries the ApplicationContext qualifier.
 */
@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@ScopeMetadata("javax.inject.Singleton")
public final class LocationSearch_Factory implements Factory<LocationSearch> {
   private final Provider<Context> contextProvider;
   private final Provider<Set<LocationSearch.LocationProvider>> setProvider;

   /**
    * Only stores the providers, and neither is read until get().
    */
   public LocationSearch_Factory(Provider<Context> contextProvider, Provider<Set<LocationSearch.LocationProvider>> setProvider) {
      this.contextProvider = contextProvider;
      this.setProvider = setProvider;
   }

   public static LocationSearch_Factory create(Provider<Context> contextProvider, Provider<Set<LocationSearch.LocationProvider>> setProvider) {
      return new LocationSearch_Factory(contextProvider, setProvider);
   }

   public static LocationSearch newInstance(Context context, Set<LocationSearch.LocationProvider> providers) {
      // Calls the constructor directly, without LocationSearchModule.
      // LocationSearchModule_ProvideLocationSearchFactory yields the same type by way of the module.
      return new LocationSearch(context, providers);
   }

   @Override
   public LocationSearch get() {
      // Each call builds a new LocationSearch. Unlike the module-based factory it has no null
      // check, since a constructor can't return null.
      return newInstance(this.contextProvider.get(), this.setProvider.get());
   }
}
