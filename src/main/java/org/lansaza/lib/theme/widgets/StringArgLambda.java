/*
 * Keeps one state object and, each time it receives a new String, passes the state and that text
 * to SearchBoxKt.setSearchText, returning its result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;

public final class StringArgLambda implements Function1 {

    public final androidx.compose.runtime.X0_2 textState;

    public StringArgLambda(androidx.compose.runtime.X0_2 textState) {
        this.textState = textState;
    }

    @Override
    public final Object invoke(Object newText) {
        return SearchBoxKt.setSearchText(this.textState, (String) newText);
    }
}
