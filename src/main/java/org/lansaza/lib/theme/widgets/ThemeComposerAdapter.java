/*
 * Two-argument function with no fields that casts its arguments to A_2 and Integer and returns
 * ComposableSingletonsButtonKt.drawButtonRow's result for them.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.A_2;

import kotlin.jvm.functions.Function2;

public final class ThemeComposerAdapter
        implements Function2 {
    public ThemeComposerAdapter() {
    }

    @Override
    public final Object invoke(Object obj, Object integer) {
        return ComposableSingletonsButtonKt.drawButtonRow((A_2) obj, (Integer) integer);
    }
}
