/*
 * One-argument function holding an X0_2 state; each invoke casts its argument to PresetImportState
 * and passes both to PresetImportUI.handleUiEventEntry.
 */
package org.lansaza.lib.loader.presetimport.ui;

import androidx.compose.runtime.X0_2;

import kotlin.jvm.functions.Function1;

public final class ImportUiPlaceholderLambda implements Function1 {
    public final X0_2 state;
    
    public ImportUiPlaceholderLambda(final X0_2 state) {
        this.state = state;
    }
    
    @Override
    public final Object invoke(final Object o) {
        return PresetImportUI.handleUiEventEntry(this.state, (PresetImportState)o);
    }
}
