package org.lansaza.lib.theme.painter;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.painter.Painter;

import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lansaza.lib.utils.UnitHelper;

public final class PenroseTilingKt {

    /**
     * Public entry to the private defaultFillColor so it can be reached from outside this class;
     * both arguments pass through unchanged.
     */
    public static int invokeDefaultFillColor(int index, int totalColors) {
        return defaultFillColor(index, totalColors);
    }

    /**
     * Public entry to the private defaultStrokeColor; both arguments pass through unchanged.
     */
    public static int invokeDefaultStrokeColor(int index, int totalColors) {
        return defaultStrokeColor(index, totalColors);
    }

    /**
     * Default tile fill colour, as the painter's own; the arguments are ignored.
     *
     * @return A random opaque colour.
     */
    private static final int defaultFillColor(
            int index,
            int totalColors
    ) {
        return UnitHelper.randomColor();
    }

    /**
     * Default tile stroke colour, as the painter's own; the arguments are ignored.
     *
     * @return A random opaque colour, picked on its own, as the fill colour is.
     */
    private static final int defaultStrokeColor(
            int index,
            int totalColors
    ) {
        return UnitHelper.randomColor();
    }

    /**
     * Composable function that returns a painter drawing a Penrose tiling pattern.
     *
     * @param size The painter's size (a packed Compose Size), passed unchanged to the painter.
     * @param tiles The number of tiles. Defaults to 5.
     * @param scale The painter's scale. Defaults to 1.
     * @param tileFillColorFactory Gives each tile's fill colour. Defaults to {@link #defaultFillColor}.
     * @param tileStrokeColorFactory Gives each tile's stroke colour. Defaults to {@link #defaultStrokeColor}.
     * @return An instance of `Painter` representing the generated Penrose tiling pattern.
     */
    @Composable
    @NotNull
    public static final Painter penroseTiling(
            long size,
            int tiles,
            float scale,
            @Nullable Function2<? super Integer, ? super Integer, Integer> tileFillColorFactory,
            @Nullable Function2<? super Integer, ? super Integer, Integer> tileStrokeColorFactory,
            @Nullable Composer $composer,
            int $changed,
            int $default
    ) {
        // Bits of $default: 2 for tiles, 4 for scale, 8 for tileFillColorFactory, 0x10 for
        // tileStrokeColorFactory. Bit 1 is never read, so size always comes from the caller.
        // Example: $default = 0x18 keeps the passed tiles and scale but uses both default factories.
        int tiles$iv = ($default & 2) != 0 ? 5 : tiles;
        float scale$iv = ($default & 4) != 0 ? 1.0F : scale;
        if (($default & 8) != 0) {
            // default lambda is remembered across recompositions
            Object remembered = $composer.g0();
            if (remembered == Composer.a.a()) {
                remembered = new PenroseDefaultFillColorLambda();
                $composer.X(remembered);
            }
            tileFillColorFactory = (Function2) remembered;
        }
        Function2<? super Integer, ? super Integer, Integer> tileFillColorFactory$iv = tileFillColorFactory;
        // Kept after the fill block, so the remembered objects are read in this order on every
        // call. A caller-supplied lambda skips the block entirely.
        if (($default & 0x10) != 0) {
            Object remembered = $composer.g0();
            if (remembered == Composer.a.a()) {
                remembered = new PenroseDefaultStrokeColorLambda();
                $composer.X(remembered);
            }
            tileStrokeColorFactory = (Function2) remembered;
        }
        Function2<? super Integer, ? super Integer, Integer> tileStrokeColorFactory$iv = tileStrokeColorFactory;
        if (ComposerKt.h0()) {
            ComposerKt.u0(
                    -1567181181, $changed, -1, "org.lansaza.lib.theme.painter.penroseTiling (PenroseTiling.kt:53)"
            );
        }

        PenrosePainter repeatPainter = new PenrosePainter(
                size, tiles$iv, scale$iv, tileFillColorFactory$iv, tileStrokeColorFactory$iv, null
        );

        if (ComposerKt.h0()) {
            ComposerKt.t0();
        }

        return repeatPainter;
    }

}
