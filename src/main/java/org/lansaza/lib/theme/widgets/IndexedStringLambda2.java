/*
 * Same shape as IndexedStringLambda, but routes the stored state, index and item to
 * SelectorComposableSingletons.onCountChanged instead and returns that method's result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function2;

public final class IndexedStringLambda2 implements Function2 {

    public final androidx.compose.runtime.X0_2 textState;

    public IndexedStringLambda2(androidx.compose.runtime.X0_2 textState) {
        this.textState = textState;
    }

    @Override
    public final Object invoke(Object index, Object item) {
        return SelectorComposableSingletons.onCountChanged(textState, (Integer) index, (String) item);
    }
}
