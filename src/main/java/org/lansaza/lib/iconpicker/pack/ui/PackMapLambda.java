package org.lansaza.lib.iconpicker.pack.ui;

import java.util.Map;

import kotlin.jvm.functions.Function0;

/**
 * Zero-argument function that asks PagedIconsLoader.getValue for a result built from a captured
 * view model and map.
 */
public final class PackMapLambda implements Function0 {
    public final IconPickerViewModel viewModel;

    public final Map map;

    public PackMapLambda(IconPickerViewModel viewModel, Map map) {
        this.viewModel = viewModel;
        this.map = map;
    }

    @Override
    public final Object invoke() {
        // The map is held by reference, so entries added after construction affect each call.
        return IconPickerViewModel.PagedIconsLoader.getValue(viewModel, map);
    }
}
