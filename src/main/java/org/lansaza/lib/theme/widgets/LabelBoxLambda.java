/*
 * Captures one String and, when invoked with three arguments, passes it followed by the cast
 * scope, composer and changed values to DialogsKt.showAppButtonText.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function3;

public final class LabelBoxLambda implements Function3 {
    public final String label;

    public LabelBoxLambda(String label) {
        this.label = label;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        return DialogsKt.showAppButtonText(label, (androidx.compose.foundation.layout.a1_2) scope, (androidx.compose.runtime.A_2) composer, (Integer) changed);
    }
}
