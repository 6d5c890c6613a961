/*
 * Routes each UiEvent, together with the captured view model, into IconPickerUiKt.iconStateEvent.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function1;

public final class IconStateLambda implements Function1 {
    public final IconPickerViewModel viewModel;

    public IconStateLambda(IconPickerViewModel iconPickerViewModel) {
        this.viewModel = iconPickerViewModel;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // An argument that is not a UiEvent throws ClassCastException.
        return IconPickerUiKt.iconStateEvent(this.viewModel, (UiEvent) obj);
    }
}
