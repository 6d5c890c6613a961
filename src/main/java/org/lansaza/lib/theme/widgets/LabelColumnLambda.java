/*
 * Captures one String and, when invoked with three arguments, passes it followed by the cast
 * scope, composer and changed values to DialogsKt.showAlertButtonText.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function3;

public final class LabelColumnLambda implements Function3 {
    public final String label;

    public LabelColumnLambda(String label) {
        this.label = label;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        return DialogsKt.showAlertButtonText(label, (androidx.compose.foundation.layout.a1_2) scope, (androidx.compose.runtime.A_2) composer, (Integer) changed);
    }
}
