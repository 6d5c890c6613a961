/*
 * Passes each FilterChain to LoaderListAdapter.filterApplyRef for the adapter captured at
 * construction. Input of any other type throws ClassCastException.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.model.filter.FilterChain;

public final class FilterApplier implements Function1 {
    public final LoaderListAdapter $owner;

    public FilterApplier(LoaderListAdapter loaderListAdapter) {
        this.$owner = loaderListAdapter;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return LoaderListAdapter.filterApplyRef(this.$owner, (FilterChain) obj);
    }
}
