/*
 * Each invoke returns LoaderListAdapter.refreshRef for the adapter captured at construction, and
 * it is evaluated anew on every call.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function0;

public final class DefaultsProvider implements Function0 {
    public final LoaderListAdapter $owner;

    public DefaultsProvider(LoaderListAdapter loaderListAdapter) {
        this.$owner = loaderListAdapter;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return LoaderListAdapter.refreshRef(this.$owner);
    }
}
