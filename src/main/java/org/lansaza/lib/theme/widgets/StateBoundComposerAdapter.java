/*
 * Binds an X0_2 state and, when called with arguments cast to A_2 and Integer, forwards all three
 * to NumberOptionKt.numberOptionPreviewScaffoldEntry, returning its result.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.A_2;
import androidx.compose.runtime.X0_2;

import kotlin.jvm.functions.Function2;

public final class StateBoundComposerAdapter
        implements Function2 {
    public final X0_2 state;

    public StateBoundComposerAdapter(X0_2 state) {
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object integer) {
        return NumberOptionKt.numberOptionPreviewScaffoldEntry(state, (A_2) obj, (Integer) integer);
    }
}
