/*
 * RxJava mapping function that passes each emitted List to ContentLoader.mergeFlags and returns
 * its result.
 */
package org.lansaza.lib;

import java.util.List;

import io.reactivex.rxjava3.functions.Function;

public final class ListMapper implements Function {

    @Override
    public final Object apply(Object obj) {
        return ContentLoader.mergeFlags((List) obj);
    }

}
