package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.APKPresetPack;

/**
 * Passes each APKPresetPack to packApplyRef on the captured adapter. Input of any other type throws
 * ClassCastException.
 */
public final class ItemRemover implements Function1 {
    public final LoaderListAdapter $owner;

    public ItemRemover(LoaderListAdapter loaderListAdapter) {
        this.$owner = loaderListAdapter;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return LoaderListAdapter.packApplyRef(this.$owner, (APKPresetPack) obj);
    }
}
