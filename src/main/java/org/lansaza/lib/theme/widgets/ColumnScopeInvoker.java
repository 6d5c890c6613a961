/*
 * Stateless function that casts its scope to n_2 and forwards it with the composer and flags to
 * BoxComposableSingletons.checkerPatternBridge.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.foundation.layout.n_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class ColumnScopeInvoker implements Function3 {
    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        return BoxComposableSingletons.checkerPatternBridge((n_2) scope, (Composer) composer, (Integer) changed);
    }
}
