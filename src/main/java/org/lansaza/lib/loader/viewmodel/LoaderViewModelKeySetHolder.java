/*
 * Holds the view model's class name as a string for the key set, with a field of that type
 * alongside.
 */
package org.lansaza.lib.loader.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class LoaderViewModelKeySetHolder {
  public static String viewModelClassName = "org.lansaza.lib.loader.viewmodel.LoaderViewModel";

  @KeepFieldType
  static LoaderViewModel viewModelInstance;
}
