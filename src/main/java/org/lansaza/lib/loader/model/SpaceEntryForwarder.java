/*
 * Adapts a LoaderListAdapter into a one-argument Kotlin function whose invoke passes the adapter
 * and each ActiveSpaceEntry to LoaderListAdapter.spaceEntryRef.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.ActiveSpaceEntry;

public final class SpaceEntryForwarder implements Function1 {
    public final LoaderListAdapter helper;
    
    public SpaceEntryForwarder(final LoaderListAdapter loaderListAdapter) {
        this.helper = loaderListAdapter;
    }
    
    @Override
    public final Object invoke(final Object o) {
        // An argument that is not an ActiveSpaceEntry throws ClassCastException here.
        return LoaderListAdapter.spaceEntryRef(this.helper, (ActiveSpaceEntry)o);
    }
}
