/*
 * Three-argument function holding a label string; each invoke passes it, with the arguments cast
 * to n_2, Composer and Integer, to PresetImportUI.infoEntryLabelEntry.
 */
package org.lansaza.lib.loader.presetimport.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class ImportUiStringLambda implements Function3 {
    public final String label;
    
    public ImportUiStringLambda(final String label) {
        this.label = label;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2, final Object o3) {
        return PresetImportUI.infoEntryLabelEntry(this.label, (androidx.compose.foundation.layout.n_2)o, (Composer)o2, (Integer)o3);
    }
}
