package org.lansaza.lib.iconpicker.pack.ui;

@dagger.internal.DaggerGenerated
@dagger.internal.IdentifierNameString
public final class PackInstanceHolder {
  @dagger.internal.KeepFieldType
  static IconPickerViewModel keptInstance;
  /**
   * This holds the full class name as text, so renaming or moving IconPickerViewModel won't update it.
   */
  public static String viewModelClassName = "org.lansaza.lib.iconpicker.pack.ui.IconPickerViewModel";
}
