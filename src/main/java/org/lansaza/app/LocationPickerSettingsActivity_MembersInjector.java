/*
 * Injects LocationPickerSettingsActivity with a remote config and a location search. The remote
 * config is passed to BaseSettingsActivityMembersInjector.injectRemoteConfig. The location search
 * is assigned directly to the activity's placeFinder field.
 */
package org.lansaza.app;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import org.lansaza.lib.appsettings.utils.LocationSearch;
import org.lansaza.lib.remoteconfig.RemoteConfig;

@DaggerGenerated
@QualifierMetadata
public final class LocationPickerSettingsActivity_MembersInjector implements MembersInjector<LocationPickerSettingsActivity> {
	/**
	 * Supplies the RemoteConfig that injectMembers passes to the base class's injector helper.
	 */
	private final Provider<RemoteConfig> appSettingsProvider;

	private final Provider<LocationSearch> placeFinderProvider;

	public LocationPickerSettingsActivity_MembersInjector(Provider<RemoteConfig> appSettingsProvider,
			Provider<LocationSearch> placeFinderProvider) {
		this.appSettingsProvider = appSettingsProvider;
		this.placeFinderProvider = placeFinderProvider;
	}

	public static MembersInjector<LocationPickerSettingsActivity> create(Provider<RemoteConfig> appSettingsProvider,
			Provider<LocationSearch> placeFinderProvider) {
		return new LocationPickerSettingsActivity_MembersInjector(appSettingsProvider, placeFinderProvider);
	}

	@Override
	public void injectMembers(LocationPickerSettingsActivity instance) {
		// The base class's member is filled first, then placeFinder; each provider is queried once
		// per call, and a throwing provider leaves placeFinder unset.
		BaseSettingsActivityMembersInjector.injectRemoteConfig(instance, appSettingsProvider.get());
		injectPlaceFinder(instance, placeFinderProvider.get());
	}

	@InjectedFieldSignature("org.lansaza.app.LocationPickerSettingsActivity.placeFinder")
	public static void injectPlaceFinder(LocationPickerSettingsActivity instance,
			LocationSearch placeFinder) {
		instance.placeFinder = placeFinder;
	}
}
