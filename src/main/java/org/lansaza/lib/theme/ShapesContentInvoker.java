/*
 * Holds colors, typography, shapes and content, and on invoke passes them with the received
 * Composer and Integer to AppThemeKt.shapesContent.
 */
package org.lansaza.lib.theme;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class ShapesContentInvoker implements Function2 {
    public final AppColors colors;
    public final AppTypography typography;
    public final AppShapes shapes;
    public final Function2 content;
    public ShapesContentInvoker(AppColors colors, AppTypography typography, AppShapes shapes, Function2 content) {
        this.colors = colors;
        this.typography = typography;
        this.shapes = shapes;
        this.content = content;
    }
    @Override
    public final Object invoke(Object p1, Object p2) {
        // Both arguments are cast, so a non-Composer or non-Integer argument throws
        // ClassCastException.
        return AppThemeKt.shapesContent(this.colors, this.typography, this.shapes, this.content, (Composer) p1, (Integer) p2);
    }
}
