/*
 * Wraps a MutableState as a one-argument function. Each invoke casts its argument to Boolean and
 * hands the state and that value to PresetExportUi.handleBooleanState.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function1;

public final class BooleanStateHandler implements Function1 {
    public final MutableState state;

    public BooleanStateHandler(MutableState state) {
        super();
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        return PresetExportUi.handleBooleanState(this.state, (Boolean) obj);
    }
}
