package org.lansaza.app;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point on the activity component that PresetImportActivityHiltBase casts to for injection.
 */
@OriginatingElement(topLevelClass = PresetImportActivity.class)
@GeneratedEntryPoint
@dagger.hilt.InstallIn(ActivityComponent.class)
public interface PresetImportActivityInjector {
	void injectPresetImportActivity(PresetImportActivity activity);
}
