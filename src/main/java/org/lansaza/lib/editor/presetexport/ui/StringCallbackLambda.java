/*
 * Wraps a callback and a PresetExportUiState as a one-argument function. Each invoke casts its
 * argument to String and passes the callback, state and string, in that order, to
 * PresetExportUi.stringCallbackLambda.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function1;

public final class StringCallbackLambda implements Function1 {
    public final Function1 callback;

    public final PresetExportUiState state;

    public StringCallbackLambda(Function1 function1, PresetExportUiState presetExportUiState) {
        super();
        this.callback = function1;
        this.state = presetExportUiState;
    }

    @Override
    public final Object invoke(Object obj) {
        return PresetExportUi.stringCallbackLambda(this.callback, this.state, (String) obj);
    }
}
