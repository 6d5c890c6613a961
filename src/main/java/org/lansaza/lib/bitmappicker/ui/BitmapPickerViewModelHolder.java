package org.lansaza.lib.bitmappicker.ui;

import dagger.internal.j_2;
import dagger.internal.m_2;

@dagger.internal.e_2
@j_2
public final class BitmapPickerViewModelHolder {

    public BitmapPickerViewModelHolder() {
    }

    @m_2
    static BitmapPickerViewModel viewModel = null;
    public static String viewModelClassName = "org.lansaza.lib.bitmappicker.ui.b";

}
