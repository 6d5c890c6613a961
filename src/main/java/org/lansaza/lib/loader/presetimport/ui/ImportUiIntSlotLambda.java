/*
 * Two-argument function holding an int index; each invoke passes it, with the Composer and Integer
 * arguments, to PresetImportUI.previewHomeEntry.
 */
package org.lansaza.lib.loader.presetimport.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class ImportUiIntSlotLambda implements Function2 {
    public final int index;
    
    public ImportUiIntSlotLambda(final int index) {
        this.index = index;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        return PresetImportUI.previewHomeEntry(this.index, (Composer)o, (Integer)o2);
    }
}
