/*
 * Dagger factory for the Singleton-scoped set of LocationSearch.LocationProvider. Each of the
 * three stored providers supplies one concrete provider type. newInstance hands these to
 * LocationSearchModule.provideProviders and checks the result for null. create only wraps the
 * providers, and nothing is fetched until get().
 */
package org.lansaza.lib.appsettings.utils;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.Set;

/**
 * Combines one Google, one Komoot and one Nominatim provider into the single set that
 * LocationSearch receives.
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class LocationSearchModule_ProvideProvidersFactory implements Factory<Set<LocationSearch.LocationProvider>> {
   /**
    * Each concrete type has its own Provider, so each is resolved on its own before it is widened
    * to LocationProvider in the set.
    */
   private final Provider<LocationSearch.GoogleLocationProvider> providerGoogleProvider;
   private final Provider<LocationSearch.KomootLocationProvider> providerKomootProvider;
   private final Provider<LocationSearch.NominatimLocationProvider> providerNominatimProvider;

   /**
    * The constructor only stores the three providers, and they are resolved later in get().
    */
   public LocationSearchModule_ProvideProvidersFactory(Provider<LocationSearch.GoogleLocationProvider> providerGoogleProvider, Provider<LocationSearch.KomootLocationProvider> providerKomootProvider, Provider<LocationSearch.NominatimLocationProvider> providerNominatimProvider) {
      this.providerGoogleProvider = providerGoogleProvider;
      this.providerKomootProvider = providerKomootProvider;
      this.providerNominatimProvider = providerNominatimProvider;
   }

   /**
    * This static entry point does the same as calling the constructor.
    */
   public static LocationSearchModule_ProvideProvidersFactory create(Provider<LocationSearch.GoogleLocationProvider> providerGoogleProvider, Provider<LocationSearch.KomootLocationProvider> providerKomootProvider, Provider<LocationSearch.NominatimLocationProvider> providerNominatimProvider) {
      return new LocationSearchModule_ProvideProvidersFactory(providerGoogleProvider, providerKomootProvider, providerNominatimProvider);
   }

   // The parameter order must stay Google, Komoot, Nominatim to match provideProviders.
   public static Set<LocationSearch.LocationProvider> newInstance(LocationSearch.GoogleLocationProvider googleProvider, LocationSearch.KomootLocationProvider komootProvider, LocationSearch.NominatimLocationProvider nominatimProvider) {
      // checkNotNullFromProvides throws NullPointerException if provideProviders returns null, so
      // the set that leaves this factory is never null.
      return Preconditions.checkNotNullFromProvides(LocationSearchModule.INSTANCE.provideProviders(googleProvider, komootProvider, nominatimProvider));
   }

   @Override
   public Set<LocationSearch.LocationProvider> get() {
      // All three providers are queried on every get(), even when the set is rebuilt.
      return newInstance(this.providerGoogleProvider.get(), this.providerKomootProvider.get(), this.providerNominatimProvider.get());
   }
}
