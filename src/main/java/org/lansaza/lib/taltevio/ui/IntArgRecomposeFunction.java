/*
 * Holds one int and passes it, with the Composer and Integer of the call, to
 * TalteVioUiKt.IntArgRecompose. The int cannot change after construction.
 */
package org.lansaza.lib.taltevio.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IntArgRecomposeFunction implements Function2 {
    public final int argument;

    public IntArgRecomposeFunction(int argument) {
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        return TalteVioUiKt.IntArgRecompose(this.argument, (Composer) arg1, (Integer) arg2);
    }
}
