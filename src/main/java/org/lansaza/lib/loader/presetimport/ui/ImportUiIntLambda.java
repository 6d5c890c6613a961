/*
 * Two-argument function holding an int position; each invoke passes it, with the Composer and
 * Integer arguments, to PresetImportUI.previewLoadingEntry.
 */
package org.lansaza.lib.loader.presetimport.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class ImportUiIntLambda implements Function2 {
    public final int position;
    
    public ImportUiIntLambda(final int position) {
        this.position = position;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        return PresetImportUI.previewLoadingEntry(this.position, (Composer)o, (Integer)o2);
    }
}
