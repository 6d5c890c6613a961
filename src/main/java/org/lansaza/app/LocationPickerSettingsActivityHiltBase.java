package org.lansaza.app;

import android.content.Context;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Injects LocationPickerSettingsActivity once, when a context first becomes available.
 */
public abstract class LocationPickerSettingsActivityHiltBase extends BaseSettingsActivity {
	private boolean injected = false;

	LocationPickerSettingsActivityHiltBase() {
		registerInjectCallback();
	}

	private void registerInjectCallback() {
		addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
			@Override
			public void onContextAvailable(Context context) {
				injectIfNeeded();
			}

		});
	}

	@Override
	protected void injectIfNeeded() {
		// injectIfNeeded() overrides a base method, so it may be reached more than once; this keeps
		// injection to a single run.
		if (injected) {
			return;
		}
		injected = true;
		((org.lansaza.app.LocationPickerSettingsActivityInjector) generatedComponent()).injectLocationPickerSettingsActivity((org.lansaza.app.LocationPickerSettingsActivity) UnsafeCasts.unsafeCast(this));
	}
}
