package org.lansaza.app;

import hilt.internal.e_2;
import dagger.hilt.InstallIn;

@a4.a_2(
    topLevelClass = AdvancedSettingsActivity.class
)
@e_2
@InstallIn(S3.a_2.class)
public interface AdvancedSettingsActivityInjector {
  /**
   * Called by AdvancedSettingsHiltActivity, at most once per activity instance.
   */
  void injectAdvancedSettings(AdvancedSettingsActivity advancedSettingsActivity);
}
