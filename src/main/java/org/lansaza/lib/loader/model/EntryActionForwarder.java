/*
 * Adapts a LoaderListAdapter into a one-argument Kotlin function whose invoke forwards each
 * PackLoader to LoaderListAdapter.entryActionRef.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.PackLoader;

public final class EntryActionForwarder implements Function1 {
    public final LoaderListAdapter helper;
    
    public EntryActionForwarder(final LoaderListAdapter helper) {
        this.helper = helper;
    }
    
    @Override
    public final Object invoke(Object o) {
        // An argument that is not a PackLoader throws ClassCastException here.
        return LoaderListAdapter.entryActionRef(this.helper, (PackLoader)o);
    }
}
