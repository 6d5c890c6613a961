/*
 * Play services OnSuccessListener that passes the stored Function1 and the task's result to
 * FusedLocationProvider.invokeOn, so a Kotlin function serves as the callback.
 */
package org.lansaza.lib.locationprovider;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

public final class TaskSuccessListener implements OnSuccessListener {
    public final Function1 callback;

    public TaskSuccessListener(Function1 function1) {
        this.callback = function1;
    }

    @Override
    public final void onSuccess(Object obj) {
        FusedLocationProvider.invokeOn(this.callback, obj);
    }
}
