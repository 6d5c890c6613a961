/*
 * Captures a font group, a modifier, a name, a provider and an event callback. For each y_2 it
 * receives, it calls FontGroupsListUIKt.buildFontVariantItemsWrapper with all six values and
 * returns that result.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.foundation.lazy.y_2;
import androidx.compose.ui.u_2;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.fontpicker.model.FontGroup;
import org.lansaza.lib.fontpicker.provider.FontProvider;

public final class FontRowCallback implements Function1 {
    public final FontGroup font;
    public final u_2 modifier;
    public final String name;
    public final FontProvider provider;
    public final Function1 onEvent;

    public FontRowCallback(FontGroup fontFamilyMeta, u_2 modifier, String name, FontProvider fontProvider, Function1 onEvent) {
        this.font = fontFamilyMeta;
        this.modifier = modifier;
        this.name = name;
        this.provider = fontProvider;
        this.onEvent = onEvent;
    }

    @Override
    public final Object invoke(Object arg) {
        // The argument must be a y_2; anything else fails the cast with ClassCastException.
        return FontGroupsListUIKt.buildFontVariantItemsWrapper(this.font, this.modifier, this.name, this.provider, this.onEvent, (y_2) arg);
    }
}
