/*
 * Holds a mutable state, the query text, a provider and an event callback. It calls
 * FontGroupsSelectedContentWrapper with these values plus the three values given at call time.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.animation.l_2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.X0_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import org.lansaza.lib.fontpicker.provider.FontProvider;

public final class FontSearchFunction implements Function3 {
    public final X0_2 state;
    public final String query;
    public final FontProvider provider;
    public final Function1 onEvent;

    public FontSearchFunction(X0_2 mutableState, String query, FontProvider fontProvider, Function1 onEvent) {
        this.state = mutableState;
        this.query = query;
        this.provider = fontProvider;
        this.onEvent = onEvent;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2, Object arg3) {
        // Expects an l_2, a Composer and an Integer, in that order. The query is fixed at
        // construction, so a different query needs a new instance.
        return FontGroupsListUIKt.FontGroupsSelectedContentWrapper(this.state, this.query, this.provider, this.onEvent, (l_2) arg1, (Composer) arg2, (Integer) arg3);
    }
}
