package org.lansaza.app;

import hilt.internal.e_2;
import dagger.hilt.InstallIn;

@a4.a_2(
    topLevelClass = BitmapCropActivity.class
)
@e_2
@InstallIn(S3.a_2.class)
public interface BitmapCropActivityInjector {
  /**
   * Entry point that injects the fields of a BitmapCropActivity instance.
   */
  void injectBitmapCrop(BitmapCropActivity bitmapCropActivity);
}
