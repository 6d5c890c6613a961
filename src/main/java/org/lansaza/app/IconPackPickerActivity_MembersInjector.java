/*
 * Fills IconPackPickerActivity's three injected fields (icon pack settings, the Icomoon font
 * source and the Iconify repository) from Dagger providers. create or the constructor keeps the
 * providers. Each injectMembers call asks every provider for a value through get() and hands it to
 * the matching static setter, which assigns the field directly.
 */
package org.lansaza.app;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import org.lansaza.feature.icons.icomoon.IcomoonFontSource;
import org.lansaza.feature.icons.iconify.IconifyRepository;
import org.lansaza.lib.iconpicker.pack.data.IconPackSettings;

@DaggerGenerated
@QualifierMetadata
public final class IconPackPickerActivity_MembersInjector implements MembersInjector<IconPackPickerActivity> {
	/**
	 * Stored unresolved; get() is deferred until injectMembers, so building this injector does not
	 * build its dependencies.
	 */
	private final Provider<IconPackSettings> settingsProvider;

	private final Provider<IcomoonFontSource> icomoonApiProvider;

	private final Provider<IconifyRepository> iconifyApiProvider;

	public IconPackPickerActivity_MembersInjector(
			Provider<IconPackSettings> settingsProvider,
			Provider<IcomoonFontSource> icomoonApiProvider,
			Provider<IconifyRepository> iconifyApiProvider) {
		this.settingsProvider = settingsProvider;
		this.icomoonApiProvider = icomoonApiProvider;
		this.iconifyApiProvider = iconifyApiProvider;
	}

	public static MembersInjector<IconPackPickerActivity> create(
			Provider<IconPackSettings> settingsProvider,
			Provider<IcomoonFontSource> icomoonApiProvider,
			Provider<IconifyRepository> iconifyApiProvider) {
		return new IconPackPickerActivity_MembersInjector(settingsProvider, icomoonApiProvider, iconifyApiProvider);
	}

	@Override
	public void injectMembers(IconPackPickerActivity instance) {
		// Fields are set in the order settings, Icomoon, Iconify; a provider that throws leaves
		// the later fields unset.
		injectSettings(instance, settingsProvider.get());
		injectIcomoonApi(instance, icomoonApiProvider.get());
		injectIconifyApi(instance, iconifyApiProvider.get());
	}

	/**
	 * Writes the field directly, so IconPackPickerActivity.icomoonApi must not be private; the
	 * annotation records which field it fills.
	 */
	@InjectedFieldSignature("org.lansaza.app.IconPackPickerActivity.icomoonApi")
	public static void injectIcomoonApi(IconPackPickerActivity instance, IcomoonFontSource icomoonApi) {
		instance.icomoonApi = icomoonApi;
	}

	@InjectedFieldSignature("org.lansaza.app.IconPackPickerActivity.iconifyApi")
	public static void injectIconifyApi(IconPackPickerActivity instance, IconifyRepository iconifyApi) {
		instance.iconifyApi = iconifyApi;
	}

	@InjectedFieldSignature("org.lansaza.app.IconPackPickerActivity.iconPackSettings")
	public static void injectSettings(IconPackPickerActivity instance, IconPackSettings settings) {
		instance.iconPackSettings = settings;
	}
}
