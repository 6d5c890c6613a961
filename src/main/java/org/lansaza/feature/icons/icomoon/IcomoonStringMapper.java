package org.lansaza.feature.icons.icomoon;

import kotlin.jvm.functions.Function1;

/**
 * The argument must be a String; anything else throws ClassCastException.
 */
public final class IcomoonStringMapper implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return IcomoonFontSource.acceptFontFile((String) obj);
    }
}
