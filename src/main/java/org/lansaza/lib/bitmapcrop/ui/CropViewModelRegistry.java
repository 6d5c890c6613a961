/*
 * Same shape as CropViewModelHolder: a public static string naming BitmapCropViewModel in full and
 * a static field of that type.
 */
package org.lansaza.lib.bitmapcrop.ui;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class CropViewModelRegistry {
  public static String viewModelClassName = "org.lansaza.lib.bitmapcrop.ui.BitmapCropViewModel";

  @KeepFieldType
  static BitmapCropViewModel viewModelInstance;
}
