/*
 * Play Tasks completion callback holding one FirebaseRemoteConfigImpl. It fires for successful,
 * failed and cancelled tasks alike, so applyActiveConfig receives all three outcomes.
 */
package org.lansaza.lib.remoteconfig;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/* Forwards task completion to the owning FirebaseRemoteConfigImpl's applyActiveConfig */
public final class RemoteConfigCompletionListener
    implements OnCompleteListener {

    public final FirebaseRemoteConfigImpl owner;

    public RemoteConfigCompletionListener(FirebaseRemoteConfigImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(Task task) {
        owner.applyActiveConfig(task);
    }
}
