/*
 * Passes each PackLoader to LoaderListAdapter.entryVisibleRef for the adapter captured at
 * construction. A non-PackLoader input throws ClassCastException.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.PackLoader;

public final class EntryUpdater implements Function1 {
    public final LoaderListAdapter $owner;

    public EntryUpdater(LoaderListAdapter loaderListAdapter) {
        this.$owner = loaderListAdapter;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return LoaderListAdapter.entryVisibleRef(this.$owner, (PackLoader) obj);
    }
}
