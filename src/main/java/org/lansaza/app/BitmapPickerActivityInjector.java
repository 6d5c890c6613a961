package org.lansaza.app;

import hilt.internal.e_2;
import dagger.hilt.InstallIn;

@a4.a_2(
    topLevelClass = BitmapPickerActivity.class
)
@e_2
@InstallIn(S3.a_2.class)
public interface BitmapPickerActivityInjector {
   /**
    * Entry point that injects the fields of a BitmapPickerActivity instance.
    */
   void injectBitmapPicker(BitmapPickerActivity bitmapPickerActivity);
}
