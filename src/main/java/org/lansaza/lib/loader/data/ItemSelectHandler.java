package org.lansaza.lib.loader.data;

import android.content.Context;

import kotlin.jvm.functions.Function1;

/**
 * Applies APKPresetPack.Companion.hasEntries to each pack, using the context and filter captured at
 * construction. Input must be a APKPresetPack.
 */
public final class ItemSelectHandler implements Function1 {
    public final Context $context;
    public final PackLoader.StringFilter $filter;

    public ItemSelectHandler(Context context, PackLoader.StringFilter stringFilter) {
        this.$context = context;
        this.$filter = stringFilter;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return APKPresetPack.Companion.hasEntries(this.$context, this.$filter, (APKPresetPack) obj);
    }
}
