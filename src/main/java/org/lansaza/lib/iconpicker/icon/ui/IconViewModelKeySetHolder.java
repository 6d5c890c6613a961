package org.lansaza.lib.iconpicker.icon.ui;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

// Keeps the view model type and its class name for the lazy class key lookup.
@DaggerGenerated
@IdentifierNameString
public final class IconViewModelKeySetHolder {
    @KeepFieldType
    static IconPickerViewModel viewModel;
    /**
     * This is a literal string, so renaming or moving the class will not update it.
     */
    public static String viewModelClassName = "org.lansaza.lib.iconpicker.icon.ui.IconPickerViewModel";
}
