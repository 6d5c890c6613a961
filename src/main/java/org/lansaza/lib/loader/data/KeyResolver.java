package org.lansaza.lib.loader.data;

import kotlin.jvm.functions.Function1;

/**
 * Stateless; passes each String to FeaturedItem's companion isDownload.
 */
public final class KeyResolver implements Function1 {

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return FeaturedItem.Companion.isDownload((String) obj);
    }
}
