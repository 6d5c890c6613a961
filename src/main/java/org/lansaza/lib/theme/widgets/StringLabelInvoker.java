/*
 * Holds one label string fixed at construction. Each invoke passes it, with the composer and
 * flags, to DialogsKt.showAlertBodyText.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class StringLabelInvoker implements Function2 {
    public final String label;

    public StringLabelInvoker(String label) {
        this.label = label;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return DialogsKt.showAlertBodyText(this.label, (Composer) composer, (Integer) changed);
    }
}
