/*
 * Captures a title string, an int value, a callback and another int. invoke can then repeat
 * PresetExportUi.titledContentLambda with the Composer and Integer it receives.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TitledContentLambda implements Function2 {
    public final String title;

    public final int value;

    public final Function1 callback;

    public final int changed;

    public TitledContentLambda(String title, int value, Function1 function1, int changed) {
        super();
        this.title = title;
        this.value = value;
        this.callback = function1;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // value and changed are both ints, so swapping them in the constructor call compiles
        // without error. The only guard is the parameter order, which must match this call.
        return PresetExportUi.titledContentLambda(this.title, this.value, this.callback, this.changed, (Composer) obj, (Integer) obj2);
    }
}
