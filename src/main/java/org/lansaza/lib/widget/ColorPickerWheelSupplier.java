package org.lansaza.lib.widget;

import kotlin.jvm.functions.Function0;

/**
 * Stateless: every invoke calls the companion's computeHueColors again, the work of its lazy
 * hueColorsLazy, with nothing cached here.
 */
public final class ColorPickerWheelSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return ColorPickerWheelView.Companion.computeHueColors();
    }
}
