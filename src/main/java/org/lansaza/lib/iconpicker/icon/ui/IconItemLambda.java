/*
 * Captures label, modifier, click action, description and two ints, then redraws a single item
 * through IconPickerUiKt.iconItem when called with a Composer and an Integer.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class IconItemLambda implements Function2 {
    public final String label;
    public final Modifier modifier;
    public final Function0 onClick;
    public final String description;
    /**
     * The two captured ints go to iconItem in the order changed, then defaults. They are separate
     * from the Integer given to invoke.
     */
    public final int changed;
    public final int defaults;

    public IconItemLambda(String str, Modifier modifier, Function0 function0, String str2, int i, int i2) {
        this.label = str;
        this.modifier = modifier;
        this.onClick = function0;
        this.description = str2;
        this.changed = i;
        this.defaults = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The two strings sit in the first and fourth positions; mixing them up would swap label
        // and description. A null Integer throws NullPointerException.
        return IconPickerUiKt.iconItem(this.label, this.modifier, this.onClick, this.description, this.changed, this.defaults, (Composer) obj, ((Integer) obj2).intValue());
    }
}
