/*
 * One-argument function holding an X0_2 state; each invoke casts its argument to z_2 and passes
 * both to PresetImportUI.onSizeChangedEntry.
 */
package org.lansaza.lib.loader.presetimport.ui;

import androidx.compose.runtime.X0_2;

import kotlin.jvm.functions.Function1;

public final class ImportUiLayoutLambda implements Function1 {
    public final X0_2 state;
    
    public ImportUiLayoutLambda(final X0_2 state) {
        this.state = state;
    }
    
    @Override
    public final Object invoke(final Object o) {
        return PresetImportUI.onSizeChangedEntry(this.state, (androidx.compose.ui.layout.z_2)o);
    }
}
