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
     * Public entry to the private defaultSize so it can be reached from outside this class; both
     * arguments pass through unchanged.
     */
    public static int invokeDefaultSize(int tileWidth, int tiles) {
        return defaultSize(tileWidth, tiles);
    }

    /**
     * Public entry to the private defaultSpacing; both arguments pass through unchanged.
     */
    public static int invokeDefaultSpacing(int tileWidth, int tiles) {
        return defaultSpacing(tileWidth, tiles);
    }

    /**
     * Default tile size; the arguments are ignored.
     *
     * @return The size of each tile in pixels.
     */
    private static final int defaultSize(
            int tileWidth,
            int tiles
    ) {
        return UnitHelper.getDefaultSize();
    }

    /**
     * Default spacing between tiles; the arguments are ignored.
     *
     * @return The spacing between tiles in pixels.
     */
    private static final int defaultSpacing(
            int tileWidth,
            int tiles
    ) {
        // Returns the same value as defaultSize, so unless a resolver is supplied the spacing
        // equals the tile size.
        return UnitHelper.getDefaultSize();
    }

    /**
     * Composable function that returns a painter drawing a Penrose tiling pattern.
     *
     * @param baseColor The foundational color used for the Penrose tiling pattern.
     * @param tiles The number of tiles. Defaults to 5.
     * @param boxSizeInDp The box size. Defaults to 1.
     * @param resolveSize A function resolving the tile size. Defaults to {@link #defaultSize}.
     * @param resolveSpacing A function resolving the tile spacing. Defaults to {@link #defaultSpacing}.
     * @return An instance of `Painter` representing the generated Penrose tiling pattern.
     */
    @Composable
    @NotNull
    public static final Painter penroseTiling(
            long baseColor,
            int tiles,
            float boxSizeInDp,
            @Nullable Function2<? super Integer, ? super Integer, Integer> resolveSize,
            @Nullable Function2<? super Integer, ? super Integer, Integer> resolveSpacing,
            @Nullable Composer $composer,
            int $changed,
            int $default
    ) {
        // Bits of $default: 2 for tiles, 4 for boxSizeInDp, 8 for resolveSize, 0x10 for
        // resolveSpacing. Bit 1 is never read, so baseColor always comes from the caller. Example:
        // $default = 0x18 keeps the passed tiles and box size but uses both default resolvers.
        int tiles$iv = ($default & 2) != 0 ? 5 : tiles;
        float boxSizeInDp$iv = ($default & 4) != 0 ? 1.0F : boxSizeInDp;
        if (($default & 8) != 0) {
            // default lambda is remembered across recompositions
            Object remembered = $composer.g0();
            if (remembered == Composer.a.a()) {
                remembered = new PenroseDefaultSizeLambda();
                $composer.X(remembered);
            }
            resolveSize = (Function2) remembered;
        }
        Function2<? super Integer, ? super Integer, Integer> resolveSize$iv = resolveSize;
        // Kept after the size block, so the remembered objects are read in this order on every
        // call. A caller-supplied lambda skips the block entirely.
        if (($default & 0x10) != 0) {
            Object remembered = $composer.g0();
            if (remembered == Composer.a.a()) {
                remembered = new PenroseDefaultSpacingLambda();
                $composer.X(remembered);
            }
            resolveSpacing = (Function2) remembered;
        }
        Function2<? super Integer, ? super Integer, Integer> resolveSpacing$iv = resolveSpacing;
        if (ComposerKt.h0()) {
            ComposerKt.u0(
                    -1567181181, $changed, -1, "org.lansaza.lib.theme.painter.penroseTiling (PenroseTiling.kt:53)"
            );
        }

        PenrosePainter repeatPainter = new PenrosePainter(
                baseColor, tiles$iv, boxSizeInDp$iv, resolveSize$iv, resolveSpacing$iv, null
        );

        if (ComposerKt.h0()) {
            ComposerKt.t0();
        }

        return repeatPainter;
    }

}
