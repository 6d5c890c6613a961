package org.lansaza.lib.theme.painter;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.unit.Dp;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lansaza.lib.theme.AppTheme;
import org.lansaza.lib.theme.DimensionsKt;

public final class CheckerPatternKt {

    /**
     * Composable function that returns a painter that draws a checker pattern.
     *
     * @param size Passed unchanged to the painter.
     * @param cellSize The size of each cell in pixels. Defaults to 5dp converted to pixels.
     * @param color1 The color of the first checker cell. Defaults to a theme color.
     * @param color2 The color of the second checker cell. Defaults to a theme color.
     * @return A Painter that draws a checker pattern.
     */
    @Composable
    @NotNull
    public static final Painter checkerPattern(
            long size,
            int cellSize,
            long color1,
            long color2,
            @Nullable Composer $composer,
            int $changed,
            int $default
    ) {
        // Bits of $default select defaults: 2 for cellSize, 4 for color1, 8 for color2. Bit 1 is
        // never read, so size always comes from the caller. Example: $default = 6 gives 5dp cells
        // converted to pixels and the theme's pattern primary, but the passed color2. The int cast
        // drops any fractional pixel.
        int cellSize$iv = ($default & 2) != 0 ? (int) DimensionsKt.dpToPx(Dp.h(5), $composer, 6) : cellSize;
        long color1$iv = ($default & 4) != 0 ? AppTheme.INSTANCE.getColors($composer, 6).getPatternPrimary() : color1;
        long color2$iv = ($default & 8) != 0 ? AppTheme.INSTANCE.getColors($composer, 6).getPatternSecondary() : color2;
        if (ComposerKt.h0()) {
            ComposerKt.u0(
                    1461415483, $changed, -1, "org.lansaza.lib.theme.painter.checkerPattern (CheckerPattern.kt:61)"
            );
        }

        // A new painter is made on every call.
        CheckerboardPainter repeatPainter = new CheckerboardPainter(size, cellSize$iv, color1$iv, color2$iv, null);

        if (ComposerKt.h0()) {
            ComposerKt.t0();
        }

        return repeatPainter;
    }

}
