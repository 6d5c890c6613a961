/*
 * Adapts a LoaderListAdapter into a one-argument Kotlin function whose invoke passes the adapter
 * and each ActiveSpaceEntry to LoaderListAdapter.spaceDeleteRef.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.ActiveSpaceEntry;

public final class SpaceDeleteForwarder implements Function1 {
    public final LoaderListAdapter helper;
    
    public SpaceDeleteForwarder(final LoaderListAdapter loaderListAdapter) {
        this.helper = loaderListAdapter;
    }
    
    @Override
    public final Object invoke(final Object o) {
        // An argument that is not an ActiveSpaceEntry throws ClassCastException here.
        return LoaderListAdapter.spaceDeleteRef(this.helper, (ActiveSpaceEntry)o);
    }
}
