/*
 * Uses the same pairing as the holder class: a kept BitmapPickerViewModel field and its class name
 * as an identifier string, so LazyClassKey entries survive shrinking.
 */
package org.lansaza.lib.bitmappicker.ui;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@dagger.internal.DaggerGenerated
@IdentifierNameString
public final class BitmapPickerViewModelIndex {

    public BitmapPickerViewModelIndex() {
    }

    @KeepFieldType
    static BitmapPickerViewModel viewModel = null;
    public static String viewModelClassName = "org.lansaza.lib.bitmappicker.ui.BitmapPickerViewModel";

}
