/*
 * Captures a list, a modifier, a callback and two ints, then renders the list through
 * IconPickerUiKt.iconList when called with a Composer and an Integer.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class IconListLambda implements Function2 {
    /**
     * Raw List held by reference. Changes made through the caller's list are visible on the next
     * invoke.
     */
    public final List items;
    public final Modifier modifier;
    public final Function1 callback;
    /**
     * Passed to iconList in the order changed, then defaults, ahead of the per-call Composer and
     * Integer.
     */
    public final int changed;
    public final int defaults;

    public IconListLambda(List list, Modifier modifier, Function1 function1, int i, int i2) {
        this.items = list;
        this.modifier = modifier;
        this.callback = function1;
        this.changed = i;
        this.defaults = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // A null second argument throws NullPointerException on unboxing.
        return IconPickerUiKt.iconList(this.items, this.modifier, this.callback, this.changed, this.defaults, (Composer) obj, ((Integer) obj2).intValue());
    }
}
