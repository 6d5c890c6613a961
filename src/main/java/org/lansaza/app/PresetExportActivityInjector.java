/*
 * Hilt entry point in the activity component; PresetExportActivityHiltBase.injectOnce casts the
 * component to it to inject PresetExportActivity.
 */
package org.lansaza.app;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = PresetExportActivity.class)
@GeneratedEntryPoint
@dagger.hilt.InstallIn(ActivityComponent.class)
public interface PresetExportActivityInjector {
	void injectPresetExportActivity(PresetExportActivity activity);
}
