/*
 * Captures the ten arguments of an icon button call, from icon and label through enabled and two
 * change masks, so the call can be replayed by a later invoke. invoke passes them in constructor
 * order to ButtonKt.AppBaseIconButtonEntry, appends the composer and flags it receives, and
 * returns that method's result. Fields are final, so repeated invocations replay the same values.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class IconButtonLambda implements Function2 {

    public final Painter icon;
    public final String label;
    public final androidx.compose.foundation.layout.N0_2 contentPadding;
    public final Function0 onClick;
    public final Modifier modifier;
    public final androidx.compose.ui.graphics.S1_2 tint;
    public final androidx.compose.material.B_2 colors;
    public final boolean enabled;
    /**
     * Stored change masks from the original call, forwarded as the ninth and tenth arguments and
     * never merged with invoke's flags.
     */
    public final int changed;
    public final int changed2;

    public IconButtonLambda(
        Painter icon,
        String label,
        androidx.compose.foundation.layout.N0_2 contentPadding,
        Function0 onClick,
        Modifier modifier,
        androidx.compose.ui.graphics.S1_2 tint,
        androidx.compose.material.B_2 colors,
        boolean enabled,
        int changed,
        int changed2
    ) {
        this.icon = icon;
        this.label = label;
        this.contentPadding = contentPadding;
        this.onClick = onClick;
        this.modifier = modifier;
        this.tint = tint;
        this.colors = colors;
        this.enabled = enabled;
        this.changed = changed;
        this.changed2 = changed2;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        // Unchecked casts: a first argument that is not a Composer, or a second that is not an
        // Integer, throws ClassCastException.
        return ButtonKt.AppBaseIconButtonEntry(
            this.icon,
            this.label,
            this.contentPadding,
            this.onClick,
            this.modifier,
            this.tint,
            this.colors,
            this.enabled,
            this.changed,
            this.changed2,
            (Composer)composer,
            (Integer)flags);
    }
}
