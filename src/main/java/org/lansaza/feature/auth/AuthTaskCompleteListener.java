package org.lansaza.feature.auth;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.functions.Function1;

/**
 * Forwards a finished Task to GoogleAuthClient.onSignInTaskComplete with the owner and callback
 * captured at construction; it runs whether the task succeeded or failed.
 */
public final class AuthTaskCompleteListener implements OnCompleteListener {
    public final Function1 callback;
    public final GoogleAuthClient owner;

    public AuthTaskCompleteListener(GoogleAuthClient googleAuthClient, Function1 function1) {
        this.owner = googleAuthClient;
        this.callback = function1;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        GoogleAuthClient.Companion.onSignInTaskComplete(this.owner, this.callback, task);
    }
}
