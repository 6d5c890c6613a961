/*
 * Holds the arguments for FontGroupsErrorAndContentWrapper so the call can be repeated later with
 * a new Composer and Integer. Invoke passes the nine captured values in order, followed by those
 * two.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.foundation.lazy.D_2;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.u_2;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.lansaza.lib.fontpicker.model.FontGroup;
import org.lansaza.lib.fontpicker.provider.FontProvider;

public final class FontGroupListFunction implements Function2 {
    public final String title;
    public final List fonts;
    public final FontGroup font;
    public final Function1 onEvent;
    public final FontProvider provider;
    public final u_2 modifier;
    public final D_2 lazyListState;
    /**
     * changed and changedFlags are fixed at construction. The Integer given to invoke is passed
     * separately after them and is not combined with either.
     */
    public final int changed;
    public final int changedFlags;

    public FontGroupListFunction(String title, List fonts, FontGroup fontFamilyMeta, Function1 onEvent, FontProvider fontProvider, u_2 modifier, D_2 lazyListState, int changed, int changedFlags) {
        this.title = title;
        this.fonts = fonts;
        this.font = fontFamilyMeta;
        this.onEvent = onEvent;
        this.provider = fontProvider;
        this.modifier = modifier;
        this.lazyListState = lazyListState;
        this.changed = changed;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        // Casts arg1 to Composer and arg2 to Integer. Values of other types throw
        // ClassCastException before the wrapper is reached.
        return FontGroupsListUIKt.FontGroupsErrorAndContentWrapper(this.title, this.fonts, this.font, this.onEvent, this.provider, this.modifier, this.lazyListState, this.changed, this.changedFlags, (Composer) arg1, (Integer) arg2);
    }
}
