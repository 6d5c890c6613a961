/*
 * One-argument adapter around createFontLoadingEffectWrapper. It captures the scope, the provider,
 * the font name and two state holders, and each invoke adds the h0_2 value it receives.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.runtime.X0_2;
import androidx.compose.runtime.h0_2;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.T_2;

import org.lansaza.lib.fontpicker.provider.FontProvider;

public final class FontSelectCallback implements Function1 {
    public final T_2 scope;
    public final FontProvider provider;
    public final String name;
    /**
     * loadingState and errorState are separate holders passed in that order. Both have the same
     * type, so swapping them at construction would still compile.
     */
    public final X0_2 loadingState;
    public final X0_2 errorState;

    public FontSelectCallback(T_2 coroutineScope, FontProvider fontProvider, String name, X0_2 loadingState, X0_2 errorState) {
        this.scope = coroutineScope;
        this.provider = fontProvider;
        this.name = name;
        this.loadingState = loadingState;
        this.errorState = errorState;
    }

    @Override
    public final Object invoke(Object arg) {
        return FontGroupsListUIKt.createFontLoadingEffectWrapper(this.scope, this.provider, this.name, this.loadingState, this.errorState, (h0_2) arg);
    }
}
