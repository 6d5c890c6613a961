/*
 * Two-argument function holding an onClick callback; each invoke passes it, with the Composer and
 * Integer arguments, to PresetImportUI.topBarContentEntry and returns that call's result.
 */
package org.lansaza.lib.loader.presetimport.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ImportUiFunctionComposable implements Function2 {
    public final Function1 onClick;
    
    public ImportUiFunctionComposable(final Function1 onClick) {
        this.onClick = onClick;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        return PresetImportUI.topBarContentEntry(this.onClick, (Composer)o, (Integer)o2);
    }
}
