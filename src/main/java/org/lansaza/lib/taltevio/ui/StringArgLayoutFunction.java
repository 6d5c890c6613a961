/*
 * Three-argument adapter that keeps one label. It calls TalteVioUiKt.LabelLayout with the label
 * and the a1_2, Composer and Integer given at call time, and each of these is cast and throws
 * ClassCastException if the type does not match.
 */
package org.lansaza.lib.taltevio.ui;

import androidx.compose.foundation.layout.a1_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class StringArgLayoutFunction implements Function3 {
    public final String label;

    public StringArgLayoutFunction(String label) {
        this.label = label;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2, Object arg3) {
        return TalteVioUiKt.LabelLayout(this.label, (a1_2) arg1, (Composer) arg2, (Integer) arg3);
    }
}
