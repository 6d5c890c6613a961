/*
 * Stateless: it casts each input to String and returns FeaturedItem.isProDot of it.
 */
package org.lansaza.lib.loader.data;

import kotlin.jvm.functions.Function1;

public final class ValueResolver implements Function1 {

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return FeaturedItem.isProDot((String) obj);
    }
}
