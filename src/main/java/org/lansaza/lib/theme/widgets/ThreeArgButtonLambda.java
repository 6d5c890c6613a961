/*
 * Supplies the content of an icon button as a three-argument function. The icon, label, colours
 * and enabled flag are fixed at construction, while the layout scope, composer and flags arrive
 * with each invoke. All seven values go to ButtonKt.AppBaseIconButtonContentEntry, whose result is
 * returned; the scope must come first or its cast fails.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.painter.Painter;

import kotlin.jvm.functions.Function3;

public final class ThreeArgButtonLambda implements Function3 {

    public final Painter icon;
    public final String label;
    public final androidx.compose.material.B_2 colors;
    public final boolean enabled;

    public ThreeArgButtonLambda(Painter icon,
                                   String label,
                                   androidx.compose.material.B_2 colors,
                                   boolean enabled) {
        this.icon = icon;
        this.label = label;
        this.colors = colors;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object content, Object $composer, Object $changed) {
        return ButtonKt.AppBaseIconButtonContentEntry(this.icon,
            this.label, this.colors, this.enabled,
            (androidx.compose.foundation.layout.a1_2)content, (Composer)$composer, (Integer)$changed);
    }
}
