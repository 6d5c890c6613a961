package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.APKPresetPack;

/**
 * Passes each APKPresetPack to packSelectRef on the captured adapter. Input of any other type
 * throws ClassCastException.
 */
public final class ItemMapper implements Function1 {
    public final LoaderListAdapter $owner;

    public ItemMapper(LoaderListAdapter loaderListAdapter) {
        this.$owner = loaderListAdapter;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return LoaderListAdapter.packSelectRef(this.$owner, (APKPresetPack) obj);
    }
}
