/*
 * Captures the view model and grid state. It matches the shape of a Compose DisposableEffect body,
 * taking a DisposableEffectScope and returning the result of IconPickerUiKt.iconStateGridEffect.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.runtime.DisposableEffectScope;

import kotlin.jvm.functions.Function1;

public final class IconStateGridLambda implements Function1 {
    public final IconPickerViewModel viewModel;
    public final LazyGridState gridState;

    public IconStateGridLambda(IconPickerViewModel iconPickerViewModel, LazyGridState lazyGridState) {
        this.viewModel = iconPickerViewModel;
        this.gridState = lazyGridState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // A non-DisposableEffectScope argument throws ClassCastException.
        return IconPickerUiKt.iconStateGridEffect(this.viewModel, this.gridState, (DisposableEffectScope) obj);
    }
}
