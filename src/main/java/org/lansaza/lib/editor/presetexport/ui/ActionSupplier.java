/*
 * Turns a one-argument callback into a no-argument function: invoke passes the stored callback to
 * PresetExportUi.supplyAction and returns that result.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ActionSupplier implements Function0 {
    public final Function1 callback;

    public ActionSupplier(Function1 function1) {
        super();
        this.callback = function1;
    }

    @Override
    public final Object invoke() {
        return PresetExportUi.supplyAction(this.callback);
    }
}
