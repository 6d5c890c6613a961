/*
 * Binds a PresetExportUiState and a callback into a no-argument function. Calling invoke passes
 * both to PresetExportUi.supplyState and returns its result, so the call can be made later.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StateSupplier implements Function0 {
    public final PresetExportUiState state;

    public final Function1 callback;

    public StateSupplier(PresetExportUiState presetExportUiState, Function1 function1) {
        super();
        this.state = presetExportUiState;
        this.callback = function1;
    }

    @Override
    public final Object invoke() {
        return PresetExportUi.supplyState(this.state, this.callback);
    }
}
