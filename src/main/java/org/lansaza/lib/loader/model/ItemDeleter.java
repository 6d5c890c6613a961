/*
 * Passes each ContentPack to LoaderListAdapter.packClickRef for the adapter captured at
 * construction. Non-ContentPack input throws ClassCastException.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.ContentPack;

public final class ItemDeleter implements Function1 {
    public final LoaderListAdapter $owner;

    public ItemDeleter(LoaderListAdapter loaderListAdapter) {
        this.$owner = loaderListAdapter;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return LoaderListAdapter.packClickRef(this.$owner, (ContentPack) obj);
    }
}
