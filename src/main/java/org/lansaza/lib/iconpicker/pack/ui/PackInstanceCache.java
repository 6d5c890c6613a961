package org.lansaza.lib.iconpicker.pack.ui;

@dagger.internal.DaggerGenerated
@dagger.internal.IdentifierNameString
public final class PackInstanceCache {
  @dagger.internal.KeepFieldType
  static IconPickerViewModel keptInstance;
  /**
   * The class name is plain text, so the compiler won't catch a rename or move of IconPickerViewModel.
   */
  public static String viewModelClassName = "org.lansaza.lib.iconpicker.pack.ui.IconPickerViewModel";
}
