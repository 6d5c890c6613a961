/*
 * RxJava success callback that casts each item to UpdateFlags and publishes it through
 * ContentLoader.publishStatic for the owner given at construction.
 */
package org.lansaza.lib;

import io.reactivex.rxjava3.functions.Consumer;

public final class ResultConsumer implements Consumer {
    public final ContentLoader owner;

    @Override
    public final void accept(Object obj) {
        ContentLoader.publishStatic(owner, (UpdateFlags) obj);
    }

    public ResultConsumer(ContentLoader owner) {
        this.owner = owner;
    }
}
