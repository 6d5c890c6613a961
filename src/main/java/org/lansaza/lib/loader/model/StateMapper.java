/*
 * Passes each TextEntry to LoaderListAdapter.filterHeaderRef for the adapter captured at
 * construction. Input of another type throws ClassCastException.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.TextEntry;

public final class StateMapper implements Function1 {
    public final LoaderListAdapter $owner;

    public StateMapper(LoaderListAdapter loaderListAdapter) {
        this.$owner = loaderListAdapter;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return LoaderListAdapter.filterHeaderRef(this.$owner, (TextEntry) obj);
    }
}
