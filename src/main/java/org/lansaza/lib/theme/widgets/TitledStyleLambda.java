/*
 * Captures a title, a subtitle, a text style and a long colour. When invoked with three arguments
 * it forwards these four to BoxedWidgetsKt.invokeBoxedTextContent, together with the scope cast to
 * androidx.compose.foundation.layout.n_2 and the cast composer and changed values.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function3;

public final class TitledStyleLambda implements Function3 {
    public final String title;
    public final String subtitle;
    public final androidx.compose.ui.text.p0_2 style;
    public final long color;

    public TitledStyleLambda(String title, String subtitle, androidx.compose.ui.text.p0_2 style, long color) {
        this.title = title;
        this.subtitle = subtitle;
        this.style = style;
        this.color = color;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        return BoxedWidgetsKt.invokeBoxedTextContent(title, subtitle, style, color, (androidx.compose.foundation.layout.n_2) scope, (androidx.compose.runtime.A_2) composer, (Integer) changed);
    }
}
