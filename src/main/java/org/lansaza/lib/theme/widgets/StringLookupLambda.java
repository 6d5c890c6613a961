/*
 * Stateless; casts its input to String and returns the result of SearchBoxKt.ignoreSearchChange.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;

public final class StringLookupLambda implements Function1 {

    @Override
    public final Object invoke(Object search) {
        return SearchBoxKt.ignoreSearchChange((String) search);
    }
}
