/*
 * Hilt entry point on the activity component. AdvancedSettingsHiltActivity casts its generated
 * component to this interface to inject its fields.
 */
package org.lansaza.app;

import dagger.hilt.InstallIn;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = AdvancedSettingsActivity.class
)
@dagger.hilt.internal.GeneratedEntryPoint
@InstallIn(dagger.hilt.android.components.ActivityComponent.class)
public interface AdvancedSettingsActivityInjector {
  void injectAdvancedSettings(AdvancedSettingsActivity advancedSettingsActivity);
}
