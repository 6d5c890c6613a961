/*
 * Casts each input to String and returns LoaderListAdapter.tagRef for it and the captured adapter.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

public final class NameLookup implements Function1 {
    public final LoaderListAdapter $owner;

    public NameLookup(LoaderListAdapter loaderListAdapter) {
        this.$owner = loaderListAdapter;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return LoaderListAdapter.tagRef(this.$owner, (String) obj);
    }
}
