/*
 * Hilt entry point on the activity component that declares field injection for BitmapCropActivity.
 */
package org.lansaza.app;

import dagger.hilt.InstallIn;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = BitmapCropActivity.class
)
@dagger.hilt.internal.GeneratedEntryPoint
@InstallIn(dagger.hilt.android.components.ActivityComponent.class)
public interface BitmapCropActivityInjector {
  void injectBitmapCrop(BitmapCropActivity bitmapCropActivity);
}
