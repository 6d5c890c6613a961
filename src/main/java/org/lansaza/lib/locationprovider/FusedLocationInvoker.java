/*
 * Adapts a FusedLocationProvider into a Kotlin Function1 whose invoke casts its argument to
 * Location and returns FusedLocationProvider.onSuccess for that provider and location.
 */
package org.lansaza.lib.locationprovider;

import android.location.Location;

import kotlin.jvm.functions.Function1;

public final class FusedLocationInvoker implements Function1 {
    public final FusedLocationProvider provider;

    public FusedLocationInvoker(FusedLocationProvider fusedLocationProvider) {
        this.provider = fusedLocationProvider;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast assumes the caller passes an android.location.Location (or null); any other
        // type throws ClassCastException here.
        return FusedLocationProvider.onSuccess(this.provider, (Location) obj);
    }
}
