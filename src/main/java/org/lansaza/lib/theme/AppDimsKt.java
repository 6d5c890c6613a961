/*
 * Chooses between two AppDimens sets by screen width, and converts between dp and pixels using the
 * composition's current density. appDims reads LocalConfiguration on each call, so a recomposition
 * after a configuration change can switch the set. Both sets are built once in static fields, with
 * compactDims derived from defaultDims.
 */
package org.lansaza.lib.theme;

import android.content.res.Configuration;

import androidx.annotation.Dimension;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.platform.CompositionLocalsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dimension helpers of the app theme: default and compact dimensions and dp/px conversions.
 */
public final class AppDimsKt {

    /**
     * Marked as a dp value, matching the screenWidthDp it is compared against.
     */
    @Dimension(unit = 0)
    private static final int compactWidthThreshold = 300;

    @Composable
    @NotNull
    public static final AppDimens appDims(@Nullable Composer composer, int $changed) {
        // Start and end are guarded by the same check, so each traceEventStart is paired with
        // exactly one traceEventEnd before returning.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
                    74511861, $changed, -1, "org.lansaza.lib.theme.appDims (AppDims.kt:63)");
        }
        // Reads the Configuration provided to this composition, so the choice follows that local
        // rather than any global state.
        Configuration configuration = composer.consume(AndroidCompositionLocals_androidKt.getLocalConfiguration());
        // Narrow screens get the compact dimensions
        AppDimens dims = configuration.screenWidthDp < compactWidthThreshold ? compactDims : defaultDims;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        // The comparison is strict: 299 dp yields compactDims, while exactly 300 dp yields
        // defaultDims.
        return dims;
    }

    @NotNull
    private static final AppDimens defaultDims = new AppDimens(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 536870911, null);

    /**
     * Must stay after defaultDims, because static fields initialize in source order; moved above
     * it, this line would pass a still-null defaultDims to copyWithDefaults.
     */
    @NotNull
    private static final AppDimens compactDims = AppDimens.copyWithDefaults(defaultDims, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 536870911, null);

    @NotNull
    public static final AppDimens getDefaultDims() {
        return defaultDims;
    }

    @Composable
    public static final float dpToPx(float dp, @Nullable Composer composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1403859222, $changed, -1, "org.lansaza.lib.theme.dpToPx (AppDims.kt:70)");
        }
        // Uses the Density provided at this point of the composition, so the result changes when
        // an enclosing provider overrides it.
        float f = composer.consume(CompositionLocalsKt.getLocalDensity()).M6(dp);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return f;
    }

    @Composable
    public static final float pxToDp(int px, @Nullable Composer composer, int $changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
                    -644525255, $changed, -1, "org.lansaza.lib.theme.pxToDp (AppDims.kt:73)");
        }
        float f = composer.consume(CompositionLocalsKt.getLocalDensity()).S(px);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return f;
    }
}
