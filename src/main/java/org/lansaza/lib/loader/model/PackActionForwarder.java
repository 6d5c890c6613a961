/*
 * Adapts a LoaderListAdapter into a one-argument Kotlin function whose invoke forwards each
 * ContentPack to LoaderListAdapter.packActionRef.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.ContentPack;

public final class PackActionForwarder implements Function1 {
    public final LoaderListAdapter helper;
    
    public PackActionForwarder(final LoaderListAdapter helper) {
        this.helper = helper;
    }
    
    @Override
    public final Object invoke(Object o) {
        // An argument that is not a ContentPack throws ClassCastException here.
        return LoaderListAdapter.packActionRef(this.helper, (ContentPack)o);
    }
}
