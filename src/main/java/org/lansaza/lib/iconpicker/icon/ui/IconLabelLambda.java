/*
 * Captures one string and renders it through IconPickerUiKt.iconLabelContent when invoked with an
 * a1_2 receiver, a Composer and an Integer.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.foundation.layout.a1_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class IconLabelLambda implements Function3 {
    public final String text;

    public IconLabelLambda(String str) {
        this.text = str;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // The first argument must be an a1_2, or ClassCastException is thrown. The Integer is
        // unboxed, so null throws NullPointerException.
        return IconPickerUiKt.iconLabelContent(this.text, (a1_2) obj, (Composer) obj2, ((Integer) obj3).intValue());
    }
}
