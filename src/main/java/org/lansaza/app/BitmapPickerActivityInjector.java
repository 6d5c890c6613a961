/*
 * Hilt entry point on the activity component that declares field injection for
 * BitmapPickerActivity.
 */
package org.lansaza.app;

import dagger.hilt.InstallIn;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = BitmapPickerActivity.class
)
@dagger.hilt.internal.GeneratedEntryPoint
@InstallIn(dagger.hilt.android.components.ActivityComponent.class)
public interface BitmapPickerActivityInjector {
   void injectBitmapPicker(BitmapPickerActivity bitmapPickerActivity);
}
