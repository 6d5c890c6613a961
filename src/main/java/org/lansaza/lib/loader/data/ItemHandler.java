package org.lansaza.lib.loader.data;

import android.content.Context;

import kotlin.jvm.functions.Function1;

/**
 * Maps each APKPresetPack to its listSubPacks result. Any other input type throws
 * ClassCastException.
 */
public final class ItemHandler implements Function1 {
    public final Context $context;

    public ItemHandler(Context context) {
        this.$context = context;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return APKPresetPack.Companion.listSubPacks(this.$context, (APKPresetPack) obj);
    }
}
