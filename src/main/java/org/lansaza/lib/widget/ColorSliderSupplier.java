/*
 * Supplier whose invoke returns ColorSliderView.lazyInit's result, nothing cached here.
 */
package org.lansaza.lib.widget;

import kotlin.jvm.functions.Function0;

public final class ColorSliderSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return ColorSliderView.lazyInit();
    }
}
