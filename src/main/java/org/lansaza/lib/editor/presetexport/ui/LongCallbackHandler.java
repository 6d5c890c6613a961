/*
 * Wraps a PresetExportViewModel as a one-argument function. Each invoke casts its argument to Long
 * and passes the view model and that value to PresetExportUi.handleLongCallback.
 */
package org.lansaza.lib.editor.presetexport.ui;

import kotlin.jvm.functions.Function1;

public final class LongCallbackHandler implements Function1 {
    public final PresetExportViewModel viewModel;

    public LongCallbackHandler(PresetExportViewModel presetExportViewModel) {
        super();
        this.viewModel = presetExportViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        return PresetExportUi.handleLongCallback(this.viewModel, (Long) obj);
    }
}
