/*
 * Holds a MutableState so that PresetExportUi.stateContentHelper can be called again with each
 * Composer and Integer passed to invoke. The result of that call is returned as is.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function2;

public final class StateContentHelper implements Function2 {
    public final MutableState state;

    public StateContentHelper(MutableState state) {
        super();
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return PresetExportUi.stateContentHelper(this.state, (Composer) obj, (Integer) obj2);
    }
}
