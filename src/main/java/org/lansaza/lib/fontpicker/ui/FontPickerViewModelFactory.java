/*
 * Defers creating the view model until the function is invoked. Each invoke passes the stored
 * Application to FontPickerViewModel.create and returns what it produces.
 */
package org.lansaza.lib.fontpicker.ui;

import android.app.Application;

import kotlin.jvm.functions.Function0;

public final class FontPickerViewModelFactory implements Function0 {
    public final Application application;

    public FontPickerViewModelFactory(Application application) {
        this.application = application;
    }

    @Override
    public final Object invoke() {
        return FontPickerViewModel.create(application);
    }
}
