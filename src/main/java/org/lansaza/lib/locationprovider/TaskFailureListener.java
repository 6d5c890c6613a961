/*
 * Play services OnFailureListener that hands a task's exception, together with its stored
 * FusedLocationProvider, to the static FusedLocationProvider.onFailure.
 */
package org.lansaza.lib.locationprovider;

import com.google.android.gms.tasks.OnFailureListener;

public final class TaskFailureListener implements OnFailureListener {
    public final FusedLocationProvider provider;

    public TaskFailureListener(FusedLocationProvider fusedLocationProvider) {
        this.provider = fusedLocationProvider;
    }

    @Override
    public final void onFailure(Exception exc) {
        FusedLocationProvider.onFailure(this.provider, exc);
    }
}
