/*
 * Two-argument function holding an X0_2 state; each invoke passes it, with the Composer and
 * Integer arguments, to PresetImportUI.previewLoadingContentEntry.
 */
package org.lansaza.lib.loader.presetimport.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.X0_2;

import kotlin.jvm.functions.Function2;

public final class ImportUiStateLambda implements Function2 {
    public final X0_2 state;
    
    public ImportUiStateLambda(final X0_2 state) {
        this.state = state;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        return PresetImportUI.previewLoadingContentEntry(this.state, (Composer)o, (Integer)o2);
    }
}
