/*
 * Turns a one-argument callback into a no-argument function: invoke passes the stored callback to
 * PresetExportUi.supplyCallback and returns that result.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CallbackSupplier implements Function0 {
    public final Function1 callback;

    public CallbackSupplier(Function1 function1) {
        super();
        this.callback = function1;
    }

    @Override
    public final Object invoke() {
        return PresetExportUi.supplyCallback(this.callback);
    }
}
