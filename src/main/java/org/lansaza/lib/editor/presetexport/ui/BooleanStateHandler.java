package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.runtime.X0_2;

import kotlin.jvm.functions.Function1;

public final class BooleanStateHandler implements Function1 {
    public final X0_2 state;

    public BooleanStateHandler(X0_2 state) {
        super();
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        return PresetExportUi.handleBooleanState(this.state, (Boolean) obj);
    }
}
