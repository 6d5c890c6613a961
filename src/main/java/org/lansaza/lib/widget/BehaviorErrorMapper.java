/*
 * Forwards the Throwable it is given to AdvancedBottomSheetBehavior.handleOffsetError and returns
 * that method's result unchanged.
 */
package org.lansaza.lib.widget;

import kotlin.jvm.functions.Function1;

public final class BehaviorErrorMapper implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return AdvancedBottomSheetBehavior.handleOffsetError((Throwable) obj);
    }
}
