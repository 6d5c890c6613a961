/*
 * Holds one int. Each invoke passes it, with the given Composer and Integer, to
 * TalteVioUiKt.IntArgContent, and the casts throw ClassCastException for other types.
 */
package org.lansaza.lib.taltevio.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IntArgComposeFunction implements Function2 {
    public final int argument;

    public IntArgComposeFunction(int argument) {
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        return TalteVioUiKt.IntArgContent(this.argument, (Composer) arg1, (Integer) arg2);
    }
}
