/*
 * No-op checked handler for the checkbox preview; a null argument fails on unboxing.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;

public final class CheckedChangeInvoker implements Function1 {
    @Override
    public final Object invoke(Object checked) {
        return TextCheckBoxSingletons.ignoreChecked((Boolean) checked);
    }
}
