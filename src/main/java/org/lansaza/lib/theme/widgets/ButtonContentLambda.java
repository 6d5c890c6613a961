/*
 * Captures every argument of a toolbar button call so the call can be replayed later as a
 * two-argument function. Each invoke forwards the ten stored values in constructor order, then the
 * composer and flags it receives, to ButtonKt.AppToolbarButtonEntry and returns that method's
 * result. The fields are final and set once, so every invocation replays the same values.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ButtonContentLambda implements Function2 {

    public final Painter painter;
    public final String label;
    public final Function0 onClick;
    public final Modifier modifier;
    public final androidx.compose.material.B_2 colors;
    public final boolean enabled;
    public final float elevation;
    public final float size;
    /**
     * changed and changed2 are integers stored from the construction site and passed back
     * untouched as the ninth and tenth arguments, separate from the flags given to invoke.
     */
    public final int changed;
    public final int changed2;

    public ButtonContentLambda(Painter painter,
                                String label,
                                Function0 onClick,
                                Modifier modifier,
                                androidx.compose.material.B_2 colors,
                                boolean enabled,
                                float elevation,
                                float size,
                                int changed,
                                int changed2) {
        this.painter = painter;
        this.label = label;
        this.onClick = onClick;
        this.modifier = modifier;
        this.colors = colors;
        this.enabled = enabled;
        this.elevation = elevation;
        this.size = size;
        this.changed = changed;
        this.changed2 = changed2;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        // The casts are unchecked, so a first argument that is not a Composer or a second that is
        // not an Integer throws ClassCastException.
        return ButtonKt.AppToolbarButtonEntry(
            this.painter,
            this.label,
            this.onClick,
            this.modifier,
            this.colors,
                this.enabled,
            this.elevation,
            this.size,
            this.changed,
            this.changed2,
            (Composer)composer,
            (Integer)flags
        );
    }
}
