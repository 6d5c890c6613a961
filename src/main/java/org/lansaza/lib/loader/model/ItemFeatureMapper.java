/*
 * Passes each ActiveSpaceEntry to LoaderListAdapter.spaceSelectRef for the adapter captured at
 * construction. Input of another type throws ClassCastException.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.ActiveSpaceEntry;

public final class ItemFeatureMapper implements Function1 {
    public final LoaderListAdapter $owner;

    public ItemFeatureMapper(LoaderListAdapter loaderListAdapter) {
        this.$owner = loaderListAdapter;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return LoaderListAdapter.spaceSelectRef(this.$owner, (ActiveSpaceEntry) obj);
    }
}
