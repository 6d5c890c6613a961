/*
 * Two-argument function holding one callback; each invoke passes it, with the Composer and Integer
 * arguments, to PresetImportUI.topBarSlotEntry and returns that call's result.
 */
package org.lansaza.lib.loader.presetimport.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ImportUiFlagLambda implements Function2 {
    public final Function1 content;
    
    public ImportUiFlagLambda(final Function1 content) {
        this.content = content;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        return PresetImportUI.topBarSlotEntry(this.content, (Composer)o, (Integer)o2);
    }
}
