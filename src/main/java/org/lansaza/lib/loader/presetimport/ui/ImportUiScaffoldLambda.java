/*
 * Three-argument function that captures a scaffold state, a content callback and a
 * PresetImportUiState. On each invoke it passes them, with the arguments cast to n_2, Composer and
 * Integer, to PresetImportUI.scaffoldContentEntry.
 */
package org.lansaza.lib.loader.presetimport.ui;

import androidx.compose.material.L1_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class ImportUiScaffoldLambda implements Function3 {
    public final Function1 content;
    public final PresetImportUiState config;
    public final L1_2 scaffoldState;
    
    /**
     * scaffoldState comes first here, unlike the field order; invoke follows this constructor
     * order.
     */
    public ImportUiScaffoldLambda(final L1_2 scaffoldState, final Function1 content, final PresetImportUiState config) {
        this.scaffoldState = scaffoldState;
        this.content = content;
        this.config = config;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2, final Object o3) {
        return PresetImportUI.scaffoldContentEntry(this.scaffoldState, this.content, this.config, (androidx.compose.foundation.layout.n_2)o, (Composer)o2, (Integer)o3);
    }
}
