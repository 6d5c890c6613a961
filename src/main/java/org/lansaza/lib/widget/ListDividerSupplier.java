/*
 * Supplier whose invoke returns ListDividerView.lazyInit's result, nothing cached here.
 */
package org.lansaza.lib.widget;

import kotlin.jvm.functions.Function0;

public final class ListDividerSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return ListDividerView.lazyInit();
    }
}
