/*
 * Two-argument function with no fields that casts its arguments to A_2 and Integer and returns
 * DialogComposableSingletons.confirmDialogContent's result for them.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.A_2;

import kotlin.jvm.functions.Function2;

public final class BoxComposerAdapter
        implements Function2 {
    public BoxComposerAdapter() {
    }

    @Override
    public final Object invoke(Object obj, Object integer) {
        return DialogComposableSingletons.confirmDialogContent((A_2) obj, (Integer) integer);
    }
}
