/*
 * Captures text, a single-line flag, a modifier, a style, a long color, a change handler and line
 * limits. Each invoke replays them, with the composer and flags, into
 * TextCheckBoxKt.textCheckboxEntry.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.text.p0_2;
import androidx.compose.ui.u_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TextStyleInvoker implements Function2 {
    public final String text;
    public final boolean singleLine;
    public final u_2 modifier;
    public final p0_2 style;
    public final long color;
    public final Function1 onValueChange;
    /**
     * minLines and maxLines are stored without checking that minLines is at most maxLines.
     */
    public final int minLines;
    public final int maxLines;

    public TextStyleInvoker(String text, boolean singleLine, u_2 modifier, p0_2 style, long color, Function1 onValueChange, int minLines, int maxLines) {
        this.text = text;
        this.singleLine = singleLine;
        this.modifier = modifier;
        this.style = style;
        this.color = color;
        this.onValueChange = onValueChange;
        this.minLines = minLines;
        this.maxLines = maxLines;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The fields follow declaration order ahead of the composer and Integer flags. Changing
        // textCheckboxEntry's parameters requires matching changes here.
        return TextCheckBoxKt.textCheckboxEntry(this.text, this.singleLine, this.modifier, this.style, this.color, this.onValueChange, this.minLines, this.maxLines, (Composer) composer, (Integer) changed);
    }
}
