/*
 * One-argument function holding an X0_2 state; each invoke casts its argument to PresetImportState
 * and passes both to PresetImportUI.handlePreviewEventEntry.
 */
package org.lansaza.lib.loader.presetimport.ui;

import androidx.compose.runtime.X0_2;

import kotlin.jvm.functions.Function1;

public final class ImportUiStateMapper implements Function1 {
    public final X0_2 state;
    
    public ImportUiStateMapper(final X0_2 state) {
        this.state = state;
    }
    
    @Override
    public final Object invoke(final Object o) {
        return PresetImportUI.handlePreviewEventEntry(this.state, (PresetImportState)o);
    }
}
