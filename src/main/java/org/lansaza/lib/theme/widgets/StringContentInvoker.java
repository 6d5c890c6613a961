/*
 * Holds one string fixed at construction. Each invoke passes it, with the composer and flags, to
 * DialogsKt.alertTitle.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class StringContentInvoker implements Function2 {
    public final String text;

    public StringContentInvoker(String text) {
        this.text = text;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return DialogsKt.alertTitle(this.text, (Composer) composer, (Integer) changed);
    }
}
