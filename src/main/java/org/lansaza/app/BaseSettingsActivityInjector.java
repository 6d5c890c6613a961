package org.lansaza.app;

import hilt.internal.e_2;
import dagger.hilt.InstallIn;

@a4.a_2(
    topLevelClass = BaseSettingsActivity.class
)
@e_2
@InstallIn(S3.a_2.class)
public interface BaseSettingsActivityInjector {
  /**
   * Injects the fields of a BaseSettingsActivity; HiltComponentActivity calls it on first context.
   */
  void injectBaseSettings(BaseSettingsActivity baseSettingsActivity);
}
