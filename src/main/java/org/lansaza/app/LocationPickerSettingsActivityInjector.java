/*
 * Hilt entry point in the activity component;
 * LocationPickerSettingsActivityHiltBase.injectIfNeeded casts the component to it to inject
 * LocationPickerSettingsActivity.
 */
package org.lansaza.app;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = LocationPickerSettingsActivity.class)
@GeneratedEntryPoint
@dagger.hilt.InstallIn(ActivityComponent.class)
public interface LocationPickerSettingsActivityInjector {
	void injectLocationPickerSettingsActivity(LocationPickerSettingsActivity activity);
}
