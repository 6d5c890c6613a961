/*
 * Creates one composable lambda from ToolbarSingletonInvoker when the class loads, and exposes it
 * through getLambda. Calling it goes through toolbarPreview into ToolbarPreview. That method
 * either emits ToolbarKt.microToolbar with every optional argument left empty, or skips the group
 * when the composer reports nothing to redraw.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public final class ToolbarSingletons {
    @NotNull
    public static final ToolbarSingletons INSTANCE = new ToolbarSingletons();
    @NotNull
    private static Function2<Composer, Integer, Unit> lambda = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(-790610959, false, new ToolbarSingletonInvoker());

    public static Unit toolbarPreview(Composer composer, int changed) {
        return ToolbarPreview(composer, changed);
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    private static final Unit ToolbarPreview(Composer composer, int changed) {
        // The body is skipped only if the composer allows it. The first argument is false when
        // changed&3 equals 2 (for example, changed=2 gives 2&3=2), and bit 0 goes as the second
        // argument.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-790610959, changed, -1, "org.lansaza.lib.theme.widgets.ComposableSingletons$ToolbarKt.lambda$-790610959.<anonymous> (Toolbar.kt:77)");
            }
            // Passes three nulls, a zero int and flags 0 and 15. The toolbar receives no
            // caller-supplied content and draws from whatever microToolbar does with those values.
            ToolbarKt.microToolbar(null, null, null, 0, composer, 0, 15);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Skipping keeps the previously emitted toolbar without re-running its body.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    @NotNull
    public final Function2<Composer, Integer, Unit> getLambda() { return lambda; }
}
