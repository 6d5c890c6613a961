/*
 * Dagger factory that builds a LocationSearch from an application context and a set of location
 * providers by calling LocationSearchModule.provideLocationSearch. Each get reads the context
 * provider first, then the set provider. The metadata marks the context as the application one and
 * the binding as singleton-scoped, but this factory caches nothing itself.
 */
package org.lansaza.lib.appsettings.utils;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.Set;

@DaggerGenerated
@QualifierMetadata({"dagger.hilt.android.qualifiers.ApplicationContext"})
@ScopeMetadata("javax.inject.Singleton")
public final class LocationSearchModule_ProvideLocationSearchFactory implements Factory<LocationSearch> {
   private final Provider<Context> contextProvider;
   private final Provider<Set<LocationSearch.LocationProvider>> setProvider;

   public LocationSearchModule_ProvideLocationSearchFactory(Provider<Context> contextProvider, Provider<Set<LocationSearch.LocationProvider>> setProvider) {
      this.contextProvider = contextProvider;
      this.setProvider = setProvider;
   }

   public static LocationSearchModule_ProvideLocationSearchFactory create(Provider<Context> contextProvider, Provider<Set<LocationSearch.LocationProvider>> setProvider) {
      return new LocationSearchModule_ProvideLocationSearchFactory(contextProvider, setProvider);
   }

   // checkNotNullFromProvides throws NullPointerException if the module returns null, so a missing
   // result fails here rather than later in a consumer.
   public static LocationSearch newInstance(Context context, Set<LocationSearch.LocationProvider> providers) {
      // Builds through LocationSearchModule, whereas LocationSearch_Factory calls the
      // LocationSearch constructor directly.
      return Preconditions.checkNotNullFromProvides(LocationSearchModule.INSTANCE.provideLocationSearch(context, providers));
   }

   // Both providers are read again on every call, so reusing a single instance depends on the
   // component that wraps this factory.
   @Override
   public LocationSearch get() {
      return newInstance(this.contextProvider.get(), this.setProvider.get());
   }
}
