/*
 * Keeps one state object and forwards it, with the Integer index and String item it is called
 * with, to SelectorComposableSingletons.onIndexChanged, returning that result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function2;

public final class IndexedStringLambda implements Function2 {

    public final androidx.compose.runtime.X0_2 textState;

    public IndexedStringLambda(androidx.compose.runtime.X0_2 textState) {
        this.textState = textState;
    }

    @Override
    public final Object invoke(Object index, Object item) {
        return SelectorComposableSingletons.onIndexChanged(textState, (Integer) index, (String) item);
    }
}
