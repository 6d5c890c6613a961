/*
 * Three-argument function that forwards the captured map, onChange function and X0_2 state, with
 * its scope, A_2 and Integer arguments, to BoxedWidgetsKt.invokeDropdownMenuItems.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.foundation.layout.u_2;
import androidx.compose.runtime.A_2;
import androidx.compose.runtime.X0_2;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class MapStateComposerAdapter
        implements Function3 {
    public final Map values;
    public final Function1 onChange;
    public final X0_2 state;

    public MapStateComposerAdapter(Map map, Function1 onChange, X0_2 state) {
        values = map;
        this.onChange = onChange;
        this.state = state;
    }

    @Override
    public final Object invoke(Object scope, Object obj, Object integer) {
        // The scope is cast to the foundation.layout u_2 type, not the ui u_2 imported elsewhere,
        // and any other scope type throws ClassCastException.
        return BoxedWidgetsKt.invokeDropdownMenuItems(values, onChange, state, (u_2) scope, (A_2) obj, (Integer) integer);
    }
}
