/*
 * Captures the theme parts, the content lambda and two changed ints so that AppThemeKt.dimsContent
 * can later be called as a two-argument function. The stored values are fixed at construction;
 * only the composer and int passed to invoke differ between calls.
 */
package org.lansaza.lib.theme;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class DimsContentInvoker implements Function2 {
    public final AppDimens dims;
    public final AppColorPalette colorPalette;
    public final AppColors colors;
    public final AppElevation elevation;
    public final AppTypography typography;
    public final AppShapes shapes;
    public final Function2 content;
    public final int changed;
    public final int changed1;
    public DimsContentInvoker(AppDimens dims, AppColorPalette colorPalette, AppColors colors, AppElevation elevation, AppTypography typography, AppShapes shapes, Function2 content, int changed, int changed1) {
        this.dims = dims;
        this.colorPalette = colorPalette;
        this.colors = colors;
        this.elevation = elevation;
        this.typography = typography;
        this.shapes = shapes;
        this.content = content;
        this.changed = changed;
        this.changed1 = changed1;
    }
    @Override
    public final Object invoke(Object p1, Object p2) {
        // p1 must be a Composer and p2 an Integer; any other types fail with ClassCastException
        // before dimsContent runs.
        return AppThemeKt.dimsContent(this.dims, this.colorPalette, this.colors, this.elevation, this.typography, this.shapes, this.content, this.changed, this.changed1, (Composer) p1, (Integer) p2);
    }
}
