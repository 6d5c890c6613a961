/*
 * RxJava error callback that casts each item to a Throwable and hands it to
 * UpdateReceiver.logUpdateError.
 */
package org.lansaza.lib;

import io.reactivex.rxjava3.functions.Consumer;

public final class UpdateErrorConsumer implements Consumer {

    @Override
    public final void accept(Object obj) {
        UpdateReceiver.logUpdateError((Throwable) obj);
    }

}
