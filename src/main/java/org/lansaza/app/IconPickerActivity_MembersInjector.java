/*
 * Injects IconPickerActivity's Icomoon font source and Iconify repository. The two providers given
 * to create or the constructor are each queried in injectMembers, and the static setters assign
 * the results straight into the activity's fields.
 */
package org.lansaza.app;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import org.lansaza.feature.icons.icomoon.IcomoonFontSource;
import org.lansaza.feature.icons.iconify.IconifyRepository;

@DaggerGenerated
@QualifierMetadata
public final class IconPickerActivity_MembersInjector implements MembersInjector<IconPickerActivity> {
	/**
	 * Resolved only inside injectMembers.
	 */
	private final Provider<IcomoonFontSource> icomoonApiProvider;

	private final Provider<IconifyRepository> iconifyApiProvider;

	public IconPickerActivity_MembersInjector(Provider<IcomoonFontSource> icomoonApiProvider,
			Provider<IconifyRepository> iconifyApiProvider) {
		this.icomoonApiProvider = icomoonApiProvider;
		this.iconifyApiProvider = iconifyApiProvider;
	}

	public static MembersInjector<IconPickerActivity> create(Provider<IcomoonFontSource> icomoonApiProvider,
			Provider<IconifyRepository> iconifyApiProvider) {
		return new IconPickerActivity_MembersInjector(icomoonApiProvider, iconifyApiProvider);
	}

	@Override
	public void injectMembers(IconPickerActivity instance) {
		// Icomoon is set before Iconify; if its provider throws, iconifyApi stays unassigned.
		injectIcomoonApi(instance, icomoonApiProvider.get());
		injectIconifyApi(instance, iconifyApiProvider.get());
	}

	@InjectedFieldSignature("org.lansaza.app.IconPickerActivity.icomoonApi")
	public static void injectIcomoonApi(IconPickerActivity instance, IcomoonFontSource icomoonApi) {
		instance.icomoonApi = icomoonApi;
	}

	/**
	 * Public and static, so it can be called without an injector instance; the field it writes
	 * must not be private.
	 */
	@InjectedFieldSignature("org.lansaza.app.IconPickerActivity.iconifyApi")
	public static void injectIconifyApi(IconPickerActivity instance, IconifyRepository iconifyApi) {
		instance.iconifyApi = iconifyApi;
	}
}
