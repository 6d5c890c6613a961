package org.lansaza.lib.loader.data;

import kotlin.jvm.functions.Function1;

/**
 * Stateless; passes each String to FeaturedItem's companion isStandalone.
 */
public final class NameResolver implements Function1 {

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return FeaturedItem.Companion.isStandalone((String) obj);
    }
}
