/*
 * Wraps a one-argument function so that each String input is handed, with that function, to
 * NumberOptionKt.parseCallback, whose result is returned.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;

public final class StringTransformAdapter
        implements Function1 {
    public final Function1 transform;

    public StringTransformAdapter(Function1 function1) {
        transform = function1;
    }

    @Override
    public final Object invoke(Object obj) {
        return NumberOptionKt.parseCallback(transform, (String) obj);
    }
}
