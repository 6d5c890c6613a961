/*
 * RxJava success callback that casts each item to UpdateFlags and forwards it to
 * UpdateReceiver.handleUpdate for the receiver given at construction.
 */
package org.lansaza.lib;

import io.reactivex.rxjava3.functions.Consumer;

public final class UpdateSubscriber implements Consumer {
    public final UpdateReceiver target;

    public UpdateSubscriber(UpdateReceiver target) {
        this.target = target;
    }

    @Override
    public final void accept(Object obj) {
        UpdateReceiver.handleUpdate(target, (UpdateFlags) obj);
    }

}
