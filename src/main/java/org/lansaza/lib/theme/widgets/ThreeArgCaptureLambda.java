/*
 * Stores a visual transformation, a change callback and a label, and on each invoke forwards them
 * to SearchBoxKt.decorateSearchBox together with invoke's three arguments. The first of those is
 * cast to Function2, so the object receives an inner content function and passes it on as the
 * fourth argument, ahead of the composer and flags.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ThreeArgCaptureLambda implements Function3 {

    public final androidx.compose.ui.text.input.U_2 visualTransformation;
    public final Function1 onValueChange;
    public final String label;

    public ThreeArgCaptureLambda(androidx.compose.ui.text.input.U_2 visualTransformation,
                                Function1 onValueChange,
                                String label) {
        this.visualTransformation = visualTransformation;
        this.onValueChange = onValueChange;
        this.label = label;
    }

    @Override
    public final Object invoke(Object content, Object composer, Object changed) {
        return SearchBoxKt.decorateSearchBox(this.visualTransformation,
            this.onValueChange, this.label, (Function2)content,
            (Composer)composer, (Integer)changed);
    }
}
