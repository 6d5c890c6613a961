/*
 * Passes each PackLoader to LoaderListAdapter.entryLongClickRef for the adapter captured at
 * construction. Input of any other type throws ClassCastException.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.PackLoader;

public final class EntryClickMapper implements Function1 {
    public final LoaderListAdapter $owner;

    public EntryClickMapper(LoaderListAdapter loaderListAdapter) {
        this.$owner = loaderListAdapter;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return LoaderListAdapter.entryLongClickRef(this.$owner, (PackLoader) obj);
    }
}
