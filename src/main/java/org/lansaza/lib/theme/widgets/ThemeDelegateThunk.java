/*
 * Holds one no-argument function and, when invoked, hands it to ButtonKt.invokeOnClickEntry,
 * returning whatever that method returns.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class ThemeDelegateThunk implements Function0 {

    public final Function0 content;

    public ThemeDelegateThunk(Function0 content) {
        this.content = content;
    }

    @Override
    public final Object invoke() {
        return ButtonKt.invokeOnClickEntry(this.content);
    }
}
