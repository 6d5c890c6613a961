/*
 * Each invoke returns LoaderListAdapter.retryRef for the adapter captured at construction, and it
 * is recomputed rather than stored.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function0;

public final class EmptyListProvider implements Function0 {
    public final LoaderListAdapter $owner;

    public EmptyListProvider(LoaderListAdapter loaderListAdapter) {
        this.$owner = loaderListAdapter;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return LoaderListAdapter.retryRef(this.$owner);
    }
}
