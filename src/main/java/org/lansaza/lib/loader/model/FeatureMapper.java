/*
 * Passes each TextEntry to LoaderListAdapter.filterHeaderClickRef for the adapter captured at
 * construction. Input of another type throws ClassCastException.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.TextEntry;

public final class FeatureMapper implements Function1 {
    public final LoaderListAdapter $owner;

    public FeatureMapper(LoaderListAdapter loaderListAdapter) {
        this.$owner = loaderListAdapter;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return LoaderListAdapter.filterHeaderClickRef(this.$owner, (TextEntry) obj);
    }
}
