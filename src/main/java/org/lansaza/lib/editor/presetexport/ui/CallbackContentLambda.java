/*
 * Holds a PresetExportUiState, a callback and an int so that PresetExportUi.callbackContentLambda
 * can be called again with whatever Composer and Integer reach invoke.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CallbackContentLambda implements Function2 {
    public final PresetExportUiState state;

    public final Function1 callback;

    public final int changed;

    public CallbackContentLambda(PresetExportUiState presetExportUiState, Function1 function1, int changed) {
        super();
        this.state = presetExportUiState;
        this.callback = function1;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The arguments are cast in order: the first to Composer and the second to Integer.
        // Passing them the other way round throws ClassCastException.
        return PresetExportUi.callbackContentLambda(this.state, this.callback, this.changed, (Composer) obj, (Integer) obj2);
    }
}
