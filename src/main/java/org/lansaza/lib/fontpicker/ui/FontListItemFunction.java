/*
 * Defers a call to FontGroupsListWrapper. The constructor stores the title, font list, provider,
 * modifier, list state, selection callback and two flag ints, and invoke passes them on with the
 * Composer and Integer it receives.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.foundation.lazy.D_2;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.u_2;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.lansaza.lib.fontpicker.provider.FontProvider;

public final class FontListItemFunction implements Function2 {
    public final String title;
    public final List fonts;
    public final FontProvider provider;
    public final int changed;
    public final u_2 modifier;
    public final D_2 lazyListState;
    public final Function1 onFontSelected;
    public final int changedFlags;

    /**
     * The parameter order differs from the order the fields are declared in. changed and
     * changedFlags come last, both here and in the call invoke makes.
     */
    public FontListItemFunction(String title, List fonts, FontProvider fontProvider, u_2 modifier, D_2 lazyListState, Function1 onFontSelected, int changed, int changedFlags) {
        this.title = title;
        this.fonts = fonts;
        this.provider = fontProvider;
        this.modifier = modifier;
        this.lazyListState = lazyListState;
        this.onFontSelected = onFontSelected;
        this.changed = changed;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        // arg1 must be a Composer and arg2 an Integer, otherwise the cast throws
        // ClassCastException.
        return FontGroupsListUIKt.FontGroupsListWrapper(this.title, this.fonts, this.provider, this.modifier, this.lazyListState, this.onFontSelected, this.changed, this.changedFlags, (Composer) arg1, (Integer) arg2);
    }
}
