/*
 * Stateless function that casts its scope to a1_2 and forwards it with the composer and flags to
 * ComposableSingletonsButtonKt.drawActiveEnabled.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.foundation.layout.a1_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class SpacerInvoker implements Function3 {
    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        return ComposableSingletonsButtonKt.drawActiveEnabled((a1_2) scope, (Composer) composer, (Integer) changed);
    }
}
