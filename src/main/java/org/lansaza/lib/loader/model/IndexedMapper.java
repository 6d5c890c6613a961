/*
 * Passes each ContentPack to LoaderListAdapter.onPackAtPositionClicked, together with the adapter
 * and the index fixed at construction. The index is not checked here. Input that is not a
 * ContentPack throws ClassCastException.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.ContentPack;

public final class IndexedMapper implements Function1 {
    public final LoaderListAdapter $owner;
    public final int $index;

    public IndexedMapper(LoaderListAdapter loaderListAdapter, int index) {
        this.$owner = loaderListAdapter;
        this.$index = index;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return LoaderListAdapter.onPackAtPositionClicked(this.$owner, this.$index, (ContentPack) obj);
    }
}
