/*
 * Captures a Modifier, a callback and two ints. Each invoke can then repeat
 * PresetExportUi.modifierCallbackLambda with the Composer and Integer it receives.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ModifierCallbackLambda implements Function2 {
    public final Modifier modifier;

    public final Function1 callback;

    public final int changed;

    public final int defaults;

    public ModifierCallbackLambda(Modifier modifier, Function1 function1, int changed, int defaults) {
        super();
        this.modifier = modifier;
        this.callback = function1;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // changed goes before defaults, in the same order as the constructor. Swapping the two
        // ints in either place compiles, but it sends each value into the other's slot.
        return PresetExportUi.modifierCallbackLambda(this.modifier, this.callback, this.changed, this.defaults, (Composer) obj, (Integer) obj2);
    }
}
