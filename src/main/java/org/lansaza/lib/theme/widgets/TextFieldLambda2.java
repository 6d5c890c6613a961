/*
 * Captures a text, a modifier, two booleans, a text style, a long colour, a three-argument content
 * function and two int flag words. On each invoke it forwards them in that order, with the cast
 * composer and changed values, to BoxedWidgetsKt.invokeHeaderBox.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class TextFieldLambda2 implements Function2 {
    public final String text;
    public final androidx.compose.ui.u_2 modifier;
    public final boolean enabled;
    public final boolean checked;
    public final androidx.compose.ui.text.p0_2 textStyle;
    public final long color;
    public final Function3 content;
    public final int flagsA;
    public final int flagsB;

    /**
     * enabled and checked are adjacent booleans, so passing them swapped compiles without warning.
     */
    public TextFieldLambda2(String text, androidx.compose.ui.u_2 modifier, boolean enabled, boolean checked, androidx.compose.ui.text.p0_2 textStyle, long color, Function3 content, int flagsA, int flagsB) {
        this.text = text;
        this.modifier = modifier;
        this.enabled = enabled;
        this.checked = checked;
        this.textStyle = textStyle;
        this.color = color;
        this.content = content;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return BoxedWidgetsKt.invokeHeaderBox(text, modifier, enabled, checked, textStyle, color, content, flagsA, flagsB, (androidx.compose.runtime.A_2) composer, (Integer) changed);
    }
}
