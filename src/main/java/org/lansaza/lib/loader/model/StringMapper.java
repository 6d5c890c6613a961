/*
 * Casts each input to String and returns LoaderListAdapter.queryRef for it and the adapter
 * captured at construction.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

public final class StringMapper implements Function1 {
    public final LoaderListAdapter $owner;

    public StringMapper(LoaderListAdapter loaderListAdapter) {
        this.$owner = loaderListAdapter;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return LoaderListAdapter.queryRef(this.$owner, (String) obj);
    }
}
