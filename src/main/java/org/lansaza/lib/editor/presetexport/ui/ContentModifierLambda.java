/*
 * Captures a PresetExportUiState, a Modifier and two ints. Each invoke can then repeat
 * PresetExportUi.contentModifierLambda with the Composer and Integer it receives.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

public final class ContentModifierLambda implements Function2 {
    public final PresetExportUiState state;

    public final Modifier modifier;

    public final int changed;

    public final int defaults;

    public ContentModifierLambda(PresetExportUiState presetExportUiState, Modifier modifier, int changed, int defaults) {
        super();
        this.state = presetExportUiState;
        this.modifier = modifier;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // changed goes before defaults, in the same order as the constructor. Swapping the two
        // ints in either place compiles, but it feeds each value into the other's slot.
        return PresetExportUi.contentModifierLambda(this.state, this.modifier, this.changed, this.defaults, (Composer) obj, (Integer) obj2);
    }
}
