/*
 * RxJava error callback that casts each item to a Throwable and passes it to
 * ContentLoader.onLoadError.
 */
package org.lansaza.lib;

import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorConsumer implements Consumer {

    @Override
    public final void accept(Object obj) {
        ContentLoader.onLoadError((Throwable) obj);
    }

}
