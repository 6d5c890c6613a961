/*
 * Holds the arguments for one BoxedWidgetsKt.invokeBoxedText call and replays them when invoked
 * with A_2 and Integer arguments, so the text widget can be passed around as a two-argument
 * function.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.A_2;
import androidx.compose.ui.text.p0_2;
import androidx.compose.ui.u_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class LabeledTextComposerAdapter
        implements Function2 {
    public final String label;
    public final u_2 modifier;
    public final p0_2 typography;
    public final long color;
    public final String clickLabel;
    public final Function0 onClick;
    public final int flags;
    public final int changedBits;

    /**
     * Parameters map by position: the first String becomes label and the second clickLabel. Both
     * are String, so swapping them compiles without warning and shows the click label as text.
     */
    public LabeledTextComposerAdapter(String string, u_2 modifier, p0_2 typography, long j, String string1, Function0 function0, int i, int changedBits
    ) {
        label = string;
        this.modifier = modifier;
        this.typography = typography;
        color = j;
        clickLabel = string1;
        onClick = function0;
        flags = i;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object obj, Object integer) {
        return BoxedWidgetsKt.invokeBoxedText(label, modifier, typography, color, clickLabel, onClick, flags, changedBits, (A_2) obj, (Integer) integer);
    }
}
