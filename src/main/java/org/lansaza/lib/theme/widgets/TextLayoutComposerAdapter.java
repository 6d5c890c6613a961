/*
 * Three-argument function bound to a text string; invoke casts its scope to the foundation.layout
 * n_2 type and forwards text, scope and the arguments cast to A_2 and Integer to
 * BoxedWidgetsKt.invokeDropdownAnchorContent.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.foundation.layout.n_2;
import androidx.compose.runtime.A_2;

import kotlin.jvm.functions.Function3;

public final class TextLayoutComposerAdapter
        implements Function3 {
    public final String text;

    public TextLayoutComposerAdapter(String string) {
        text = string;
    }

    @Override
    public final Object invoke(Object scope, Object obj, Object integer) {
        return BoxedWidgetsKt.invokeDropdownAnchorContent(text, (n_2) scope, (A_2) obj, (Integer) integer);
    }
}
