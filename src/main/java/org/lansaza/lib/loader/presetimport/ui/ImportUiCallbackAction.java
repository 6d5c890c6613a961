/*
 * No-argument function holding a one-argument callback; each invoke hands that callback to
 * PresetImportUI.emitBackEventEntry and returns that call's result.
 */
package org.lansaza.lib.loader.presetimport.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ImportUiCallbackAction implements Function0 {
    public final Function1 content;
    
    public ImportUiCallbackAction(final Function1 content) {
        this.content = content;
    }
    
    @Override
    public final Object invoke() {
        return PresetImportUI.emitBackEventEntry(this.content);
    }
}
