/*
 * Captures an alpha, a painter and a content description. On each two-argument invoke it passes
 * them in that order, followed by the cast composer and changed values, to
 * BoxedWidgetsKt.invokeBoxedIconContent and returns its result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function2;

public final class PainterIconLambda implements Function2 {
    public final float alpha;
    public final androidx.compose.ui.graphics.painter.e_2 painter;
    public final String contentDescription;

    public PainterIconLambda(float alpha, androidx.compose.ui.graphics.painter.e_2 painter, String contentDescription) {
        this.alpha = alpha;
        this.painter = painter;
        this.contentDescription = contentDescription;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return BoxedWidgetsKt.invokeBoxedIconContent(alpha, painter, contentDescription, (androidx.compose.runtime.A_2) composer, (Integer) changed);
    }
}
