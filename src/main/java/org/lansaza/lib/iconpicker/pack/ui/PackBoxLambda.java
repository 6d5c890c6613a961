/*
 * Three-argument function binding a fixed state and onSelect to
 * IconPackPickerUI.ModalBottomSheetEntry. Its call arguments are cast to u_2, A_2 and Integer in
 * that order.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class PackBoxLambda implements Function3 {
    public final IconPackPickerUIState state;

    public final Function1 onSelect;

    public PackBoxLambda(IconPackPickerUIState state, Function1 onSelect) {
        this.state = state;
        this.onSelect = onSelect;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // Both captured fields go first, so the same state object is passed on every call.
        return IconPackPickerUI.ModalBottomSheetEntry(state, onSelect, (androidx.compose.foundation.layout.u_2)p1, (androidx.compose.runtime.A_2)p2, (Integer)p3);
    }
}
