/*
 * Wraps a one-argument callback. Each invoke casts its argument to Integer and passes the callback
 * and that value to PresetExportUi.handleIntCallback.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function1;

public final class IntCallbackHandler implements Function1 {
    public final Function1 callback;

    public IntCallbackHandler(Function1 function1) {
        super();
        this.callback = function1;
    }

    @Override
    public final Object invoke(Object obj) {
        return PresetExportUi.handleIntCallback(this.callback, (Integer) obj);
    }
}
