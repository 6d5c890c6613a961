/*
 * One-argument function that forwards a captured view model and D_2 list state, with its argument
 * cast to h0_2, to IconPackPickerUI.createDisposableEffectEntry.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function1;

public final class PackLazyLambda implements Function1 {
    public final IconPickerViewModel viewModel;

    public final androidx.compose.foundation.lazy.D_2 listState;

    public PackLazyLambda(IconPickerViewModel viewModel, androidx.compose.foundation.lazy.D_2 listState) {
        this.viewModel = viewModel;
        this.listState = listState;
    }

    @Override
    public final Object invoke(Object p1) {
        // The result of the entry method is returned as is; a non-h0_2 argument fails the cast.
        return IconPackPickerUI.createDisposableEffectEntry(viewModel, listState, (androidx.compose.runtime.h0_2)p1);
    }
}
