/*
 * Reads the theme's colors, dimensions, shapes and typography from the CompositionLocals that
 * AppThemeKt exposes, returning whatever the nearest enclosing provider supplied. Callers go
 * through the single INSTANCE. Each getter consumes one local, emits nothing, and wraps the read
 * in an optional trace bracket.
 */
package org.lansaza.lib.theme;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.ReadOnlyComposable;
import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.jvm.JvmName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Contains functions to access the current theme values provided at the call site's position in
 * the hierarchy.
 */
@StabilityInferred(parameters = 1)
public final class AppTheme {

    public static final int stable = 0;

    /**
     * The single instance, created in the static block; the private constructor prevents any
     * other.
     */
    @NotNull
    public static final AppTheme INSTANCE;

    static {
        INSTANCE = new AppTheme();
    } // end of static block


    private AppTheme() {

    }

    @Composable
    @ReadOnlyComposable
    @JvmName(name = "getColors")
    @NotNull
    public final AppColors getColors(@Nullable Composer composer, int i) {
        // Tracing runs only while a trace is in progress; start and end share the same check, so
        // they stay paired.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1742718839, i, -1, "org.lansaza.lib.theme.AppTheme.<get-colors> (AppTheme.kt:22)");
        }
        
        // Reading a local inside a composable registers the caller, so when the provided AppColors
        // changes, the reading scope recomposes.
        AppColors appColors = (AppColors) composer.consume(AppThemeKt.getLocalAppColors());

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return appColors;
    } // end of getColors() method

    @Composable
    @ReadOnlyComposable
    @JvmName(name = "getDims")
    @NotNull
    public final AppDimens getDims(@Nullable Composer composer, int i) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1676931300, i, -1, "org.lansaza.lib.theme.AppTheme.<get-dims> (AppTheme.kt:17)");
        }
        
        // A caller outside any provider of LocalAppDimens gets whatever that local's own default
        // supplies, as set where the local is created.
        AppDimens appDimens = (AppDimens) composer.consume(AppThemeKt.getLocalAppDimens());
        
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return appDimens;
    } // end of getDims() method

    @Composable
    @ReadOnlyComposable
    @JvmName(name = "getShapes")
    @NotNull
    public final AppShapes getShapes(@Nullable Composer composer, int i) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1204037451, i, -1, "org.lansaza.lib.theme.AppTheme.<get-shapes> (AppTheme.kt:27)");
        }

        // The cast holds only while providers of LocalAppShapes supply AppShapes; any other type
        // fails here with ClassCastException.
        AppShapes appShapes = (AppShapes) composer.consume(AppThemeKt.getLocalAppShapes());

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return appShapes;
    } // end of getShapes() method

    @Composable
    @ReadOnlyComposable
    @JvmName(name = "getTypography")
    @NotNull
    public final AppTypography getTypography(@Nullable Composer composer, int i) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1980838056, i, -1, "org.lansaza.lib.theme.AppTheme.<get-typography> (AppTheme.kt:32)");
        }
        
        AppTypography appTypography = (AppTypography) composer.consume(AppThemeKt.getLocalAppTypography());
        
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return appTypography;
    } // end of getTypography() method
} // end of AppTheme class
