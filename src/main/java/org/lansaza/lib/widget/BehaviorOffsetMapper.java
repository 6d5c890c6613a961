/*
 * Binds one AdvancedBottomSheetBehavior and, on each invoke, passes it with the Float argument to
 * emitOffsetChange, returning whatever that produces.
 */
package org.lansaza.lib.widget;

import kotlin.jvm.functions.Function1;

public final class BehaviorOffsetMapper implements Function1 {
    public final AdvancedBottomSheetBehavior behavior;

    public BehaviorOffsetMapper(AdvancedBottomSheetBehavior advancedBottomSheetBehavior) {
        this.behavior = advancedBottomSheetBehavior;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a Float or null; any other type fails the cast with
        // ClassCastException.
        return AdvancedBottomSheetBehavior.emitOffsetChange(this.behavior, (Float) obj);
    }
}
