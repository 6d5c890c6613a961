/*
 * Captures an ErrorSource, L1_2 colors, a value-change function and an int for a later call to
 * ErrorSnackBarKt.errorSnackBar, which receives them along with the arguments of invoke cast to
 * A_2 and Integer.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.material.L1_2;
import androidx.compose.runtime.A_2;

import errors.ErrorSource;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class StateColorsComposerAdapter
        implements Function2 {
    /**
     * Named state but typed ErrorSource; it is passed as the first argument to errorSnackBar.
     */
    public final ErrorSource state;
    public final L1_2 colors;
    public final Function1 onValueChange;
    public final int flags;

    public StateColorsComposerAdapter(ErrorSource errorsource, L1_2 colors, Function1 function1, int i) {
        state = errorsource;
        this.colors = colors;
        onValueChange = function1;
        flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object integer) {
        return ErrorSnackBarKt.errorSnackBar(state, colors, onValueChange, flags, (A_2) obj, (Integer) integer);
    }
}
