package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.X0_2;

import kotlin.jvm.functions.Function2;

public final class StateContentLambda implements Function2 {
    public final X0_2 state;

    public StateContentLambda(X0_2 state) {
        super();
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return PresetExportUi.stateContentLambda(this.state, (Composer) obj, (Integer) obj2);
    }
}
