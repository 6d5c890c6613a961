/*
 * RxJava mapping function that casts each emitted item to a Context and returns
 * ContentLoader.loadWidgetContentStatic for the owner loader given at construction.
 */
package org.lansaza.lib;

import android.content.Context;

import io.reactivex.rxjava3.functions.Function;

public final class ContextStyleMapper implements Function {
    public final ContentLoader owner;

    public ContextStyleMapper(ContentLoader owner) {
        this.owner = owner;
    }

    @Override
    public final Object apply(Object obj) {
        return ContentLoader.loadWidgetContentStatic(owner, (Context)obj);
    }

}
