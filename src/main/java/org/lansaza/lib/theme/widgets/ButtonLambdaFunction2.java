/*
 * Records the twelve arguments of an app button call, including its content function, so the whole
 * call can be re-run later as a Function2. On invoke the stored values go to
 * ButtonKt.AppButtonEntry in the order they were given to the constructor. The composer and flags
 * that invoke receives follow them, and whatever that method returns is handed back. Fields are
 * final and set once, so every invocation replays identical arguments.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ButtonLambdaFunction2 implements Function2 {

    public final Function0 onClick;
    public final Modifier modifier;
    public final boolean enabled;
    public final androidx.compose.foundation.interaction.j_2 interactionSource;
    public final androidx.compose.material.D_2 shape;
    public final androidx.compose.ui.graphics.S1_2 tint;
    public final androidx.compose.foundation.z_2 border;
    public final androidx.compose.material.B_2 colors;
    public final androidx.compose.foundation.layout.N0_2 contentPadding;
    public final Function3 content;
    /**
     * changed and changed2 come from the construction site and are passed on unchanged; they are
     * distinct from the flags argument of invoke, which is forwarded last.
     */
    public final int changed;
    public final int changed2;

    public ButtonLambdaFunction2(
        Function0 onClick,
        Modifier modifier,
        boolean enabled,
        androidx.compose.foundation.interaction.j_2 interactionSource,
        androidx.compose.material.D_2 shape,
        androidx.compose.ui.graphics.S1_2 tint,
        androidx.compose.foundation.z_2 border,
        androidx.compose.material.B_2 colors,
        androidx.compose.foundation.layout.N0_2 contentPadding,
        Function3 content,
        int changed,
        int changed2
    ) {
        this.onClick = onClick;
        this.modifier = modifier;
        this.enabled = enabled;
        this.interactionSource = interactionSource;
        this.shape = shape;
        this.tint = tint;
        this.border = border;
        this.colors = colors;
        this.contentPadding = contentPadding;
        this.content = content;
        this.changed = changed;
        this.changed2 = changed2;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        // Arguments are cast without checks, so invoke must receive a Composer first and an
        // Integer second.
        return ButtonKt.AppButtonEntry(
            this.onClick,
            this.modifier,
            this.enabled,
            this.interactionSource,
            this.shape,
            this.tint,
            this.border,
            this.colors,
            this.contentPadding,
            this.content,
            this.changed,
            this.changed2,
            (Composer)composer,
            (Integer)flags);
    }
}
