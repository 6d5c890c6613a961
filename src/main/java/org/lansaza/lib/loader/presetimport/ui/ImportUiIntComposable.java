/*
 * Two-argument function holding an int resourceId; each invoke passes it, with the Composer and
 * Integer arguments, to PresetImportUI.loadingScreenEntry.
 */
package org.lansaza.lib.loader.presetimport.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class ImportUiIntComposable implements Function2 {
    public final int resourceId;
    
    public ImportUiIntComposable(final int resourceId) {
        this.resourceId = resourceId;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        return PresetImportUI.loadingScreenEntry(this.resourceId, (Composer)o, (Integer)o2);
    }
}
