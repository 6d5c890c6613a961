package org.lansaza.lib.widget;

import kotlin.jvm.functions.Function0;

/**
 * Stateless: every invoke calls getHueColors again, with nothing cached here.
 */
public final class ColorPickerWheelSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return ColorPickerWheelView.getHueColors();
    }
}
