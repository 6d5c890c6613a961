/*
 * Defers FontGroupVariantsListWrapper. The name, font group, provider, modifier, event callback
 * and two flag ints are fixed at construction, and invoke supplies the Composer and Integer that
 * change between calls.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.u_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.lansaza.lib.fontpicker.model.FontGroup;
import org.lansaza.lib.fontpicker.provider.FontProvider;

public final class FontRowFunction implements Function2 {
    public final String name;
    public final FontGroup font;
    public final FontProvider provider;
    public final u_2 modifier;
    public final Function1 onEvent;
    /**
     * changed and changedFlags are passed on unchanged, both ahead of the Integer given at call
     * time.
     */
    public final int changed;
    public final int changedFlags;

    public FontRowFunction(String name, FontGroup fontFamilyMeta, FontProvider fontProvider, u_2 modifier, Function1 onEvent, int changed, int changedFlags) {
        this.name = name;
        this.font = fontFamilyMeta;
        this.provider = fontProvider;
        this.modifier = modifier;
        this.onEvent = onEvent;
        this.changed = changed;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        // An arg1 or arg2 of the wrong type throws ClassCastException at the cast.
        return FontGroupsListUIKt.FontGroupVariantsListWrapper(this.name, this.font, this.provider, this.modifier, this.onEvent, this.changed, this.changedFlags, (Composer) arg1, (Integer) arg2);
    }
}
