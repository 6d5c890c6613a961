/*
 * Holds everything FontGroupsAnimatedContentWrapper needs except the Composer and the Integer, so
 * the wrapper can be called later as a two-argument function. Each invoke passes the nine stored
 * values in constructor order, followed by the two values given at call time.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.foundation.layout.u_2;
import androidx.compose.foundation.lazy.D_2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.X0_2;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.lansaza.lib.fontpicker.model.FontGroup;
import org.lansaza.lib.fontpicker.provider.FontProvider;

public final class FontGroupFunction implements Function2 {
    public final u_2 modifier;
    public final FontGroup font;
    /**
     * Passed through unchanged; this class checks no range for it.
     */
    public final int index;
    public final String name;
    public final List variants;
    public final FontProvider provider;
    public final D_2 lazyListState;
    public final Function1 onEvent;
    /**
     * Set from the constructor's mutableStringState parameter.
     */
    public final X0_2 selectedState;

    public FontGroupFunction(u_2 modifier, FontGroup fontFamilyMeta, int index, String name, List variants, FontProvider fontProvider, D_2 lazyListState, Function1 onEvent, X0_2 mutableStringState) {
        this.modifier = modifier;
        this.font = fontFamilyMeta;
        this.index = index;
        this.name = name;
        this.variants = variants;
        this.provider = fontProvider;
        this.lazyListState = lazyListState;
        this.onEvent = onEvent;
        this.selectedState = mutableStringState;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        // arg1 must be a Composer and arg2 an Integer. A value of any other type throws
        // ClassCastException here.
        return FontGroupsListUIKt.FontGroupsAnimatedContentWrapper(this.modifier, this.font, this.index, this.name, this.variants, this.provider, this.lazyListState, this.onEvent, this.selectedState, (Composer) arg1, (Integer) arg2);
    }
}
