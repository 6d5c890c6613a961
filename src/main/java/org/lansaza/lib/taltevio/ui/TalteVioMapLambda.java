/*
 * Binds a key, a title, a Map of entries, an onChange callback and an index. Each call forwards
 * them, with the cast A_2 and the unboxed Integer, to TalteVioUITaskParamsKt.mapParamContent and
 * returns that result. The Map is held by reference, so changes made to it elsewhere are seen by
 * later calls.
 */
package org.lansaza.lib.taltevio.ui;

import androidx.compose.runtime.A_2;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TalteVioMapLambda implements Function2 {
    public final Map entries;
    public final int index;
    public final String key;
    public final Function1 onChange;
    public final String title;

    public TalteVioMapLambda(String key, String title, Map entries, Function1 onChange, int index) {
        this.key = key;
        this.title = title;
        this.entries = entries;
        this.onChange = onChange;
        this.index = index;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return TalteVioUITaskParamsKt.mapParamContent(this.key, this.title, this.entries, this.onChange, this.index, (A_2) p1, ((Integer) p2).intValue());
    }
}
