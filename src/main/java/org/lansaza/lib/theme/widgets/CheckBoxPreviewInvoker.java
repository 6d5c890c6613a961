/*
 * Stateless Function2 that TextCheckBoxSingletons wraps as its composable lambda; each call
 * forwards to TextCheckBoxPreview.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class CheckBoxPreviewInvoker implements Function2 {
    @Override
    public final Object invoke(Object composer, Object changed) {
        // Unboxes changed into TextCheckBoxPreview's int parameter, so a null Integer throws
        // NullPointerException.
        return TextCheckBoxSingletons.TextCheckBoxPreview((Composer) composer, (Integer) changed);
    }
}
