/*
 * Three-argument function that captures a PresetImportUiState and a content callback. On each
 * invoke it passes them, with the arguments cast to N0_2, Composer and Integer, to
 * PresetImportUI.scaffoldBodyEntry.
 */
package org.lansaza.lib.loader.presetimport.ui;

import androidx.compose.foundation.layout.N0_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class ImportUiPaddingLambda implements Function3 {
    public final PresetImportUiState config;
    public final Function1 content;
    
    public ImportUiPaddingLambda(final PresetImportUiState config, final Function1 content) {
        this.config = config;
        this.content = content;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2, final Object o3) {
        return PresetImportUI.scaffoldBodyEntry(this.config, this.content, (N0_2)o, (Composer)o2, (Integer)o3);
    }
}
