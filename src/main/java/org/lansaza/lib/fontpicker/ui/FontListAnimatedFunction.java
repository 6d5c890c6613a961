/*
 * Three-argument adapter that holds the title, font list, provider, list state and selection
 * callback. It calls FontGroupsErrorAnimatedContentWrapper with these values plus the three values
 * given at call time.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.animation.l_2;
import androidx.compose.foundation.lazy.D_2;
import androidx.compose.runtime.Composer;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import org.lansaza.lib.fontpicker.provider.FontProvider;

public final class FontListAnimatedFunction implements Function3 {
    public final String title;
    public final List fonts;
    public final FontProvider provider;
    public final D_2 lazyListState;
    public final Function1 onFontSelected;

    public FontListAnimatedFunction(String title, List fonts, FontProvider fontProvider, D_2 lazyListState, Function1 onFontSelected) {
        this.title = title;
        this.fonts = fonts;
        this.provider = fontProvider;
        this.lazyListState = lazyListState;
        this.onFontSelected = onFontSelected;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2, Object arg3) {
        // The first argument is cast to l_2, the second to Composer and the third to Integer, and
        // any mismatch throws ClassCastException. Unlike the two-argument adapters, this one
        // captures no changed flags.
        return FontGroupsListUIKt.FontGroupsErrorAnimatedContentWrapper(this.title, this.fonts, this.provider, this.lazyListState, this.onFontSelected, (l_2) arg1, (Composer) arg2, (Integer) arg3);
    }
}
