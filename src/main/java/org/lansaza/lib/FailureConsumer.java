/*
 * RxJava error callback that casts each item to a Throwable and passes it to
 * ContentLoader.onUpdateError.
 */
package org.lansaza.lib;

import io.reactivex.rxjava3.functions.Consumer;

public final class FailureConsumer implements Consumer {

    @Override
    public final void accept(Object obj) {
        ContentLoader.onUpdateError((Throwable) obj);
    }


}
