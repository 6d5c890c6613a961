/*
 * Hilt entry point on the activity component. HiltComponentActivity casts its generated component
 * to this interface to inject BaseSettingsActivity.
 */
package org.lansaza.app;

import dagger.hilt.InstallIn;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = BaseSettingsActivity.class
)
@dagger.hilt.internal.GeneratedEntryPoint
@InstallIn(dagger.hilt.android.components.ActivityComponent.class)
public interface BaseSettingsActivityInjector {
  void injectBaseSettings(BaseSettingsActivity baseSettingsActivity);
}
