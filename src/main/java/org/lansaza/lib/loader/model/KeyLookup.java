/*
 * Casts each input to String and returns LoaderListAdapter.searchRef for it and the adapter
 * captured at construction.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

public final class KeyLookup implements Function1 {
    public final LoaderListAdapter $owner;

    public KeyLookup(LoaderListAdapter loaderListAdapter) {
        this.$owner = loaderListAdapter;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return LoaderListAdapter.searchRef(this.$owner, (String) obj);
    }
}
