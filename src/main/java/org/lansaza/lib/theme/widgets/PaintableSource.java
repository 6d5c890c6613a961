/*
 * Declares an alpha getter, a draw method taking a non-null first argument and an int, and a
 * getGradientStops list annotated as never null.
 */
package org.lansaza.lib.theme.widgets;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@androidx.compose.runtime.C2_2
public interface PaintableSource {
    public abstract float getAlpha();

    public abstract void draw(@NotNull kotlinx.coroutines.T_2 modifier, int i);

    @NotNull
    public abstract List<androidx.compose.ui.graphics.x0_2> getGradientStops();
}
