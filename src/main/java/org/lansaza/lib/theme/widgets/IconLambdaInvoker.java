/*
 * Three-argument content function whose painter and description are fixed at construction. The
 * scope, composer and flags arrive at call time, and all five go to
 * ButtonKt.LoginButtonContentEntry.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.foundation.layout.a1_2;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.painter.e_2;

import kotlin.jvm.functions.Function3;

public final class IconLambdaInvoker implements Function3 {
    public final e_2 painter;
    public final String contentDescription;

    public IconLambdaInvoker(e_2 painter, String contentDescription) {
        this.painter = painter;
        this.contentDescription = contentDescription;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        // Passing a scope that is not an a1_2 throws ClassCastException before any content is
        // drawn.
        return ButtonKt.LoginButtonContentEntry(this.painter, this.contentDescription, (a1_2) scope, (Composer) composer, (Integer) changed);
    }
}
