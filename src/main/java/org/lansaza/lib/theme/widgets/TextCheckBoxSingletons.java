/*
 * Builds one composable lambda from CheckBoxPreviewInvoker when the class loads, and exposes it
 * through getLambda. Calling that lambda goes through TextCheckBoxPreview into
 * TextCheckBoxContent. That method either draws a sample checkbox that is checked or skips the
 * group when the composer says nothing needs redrawing. The checkbox's change handler is a no-op,
 * created once and kept in the composer's remembered slot.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public final class TextCheckBoxSingletons {
    @NotNull
    public static final TextCheckBoxSingletons INSTANCE = new TextCheckBoxSingletons();
    @NotNull
    private static Function2<Composer, Integer, Unit> lambda = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(262598105, false, new CheckBoxPreviewInvoker());

    public static Unit ignoreChecked(boolean unused) {
        return noopChecked(unused);
    }

    public static Unit TextCheckBoxPreview(Composer composer, int changed) {
        return TextCheckBoxContent(composer, changed);
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    private static final Unit TextCheckBoxContent(Composer composer, int changed) {
        // The first argument is false only when changed&3 equals 2 (for example, changed=6 gives
        // 6&3=2); the second passes bit 0 of changed.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(262598105, changed, -1, "org.lansaza.lib.theme.widgets.ComposableSingletons$TextCheckBoxKt.lambda$262598105.<anonymous> (TextCheckBox.kt:52)");
            }
            // The first pass finds the Empty sentinel, creates the handler and stores it. Later
            // passes read back the same instance, so the checkbox is not handed a new callback on
            // each recomposition.
            Object value = composer.rememberedValue();
            if (value == Composer.Companion.getEmpty()) {
                value = new CheckedChangeInvoker();
                composer.updateRememberedValue(value);
            }
            // The label and the true checked state are fixed. Because the handler ignores its
            // input, tapping the preview never unchecks it.
            TextCheckBoxKt.textCheckbox("A sample checkbox, checked", true, null, null, 0L, (Function1) value, composer, 196662, 28);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // When the composer declines to execute, the previously emitted content stays in
            // place.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Discards the checked value and always returns Unit.INSTANCE.
     */
    private static final Unit noopChecked(boolean checked) {
        return Unit.INSTANCE;
    }

    @NotNull
    public final Function2<Composer, Integer, Unit> getLambda() { return lambda; }
}
