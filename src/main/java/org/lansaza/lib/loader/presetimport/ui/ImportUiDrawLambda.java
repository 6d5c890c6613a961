/*
 * Two-argument function that captures a modifier, a content callback and two sizes when built. On
 * each invoke it passes them, followed by the Composer and Integer arguments, to
 * PresetImportUI.topBarEntry.
 */
package org.lansaza.lib.loader.presetimport.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ImportUiDrawLambda implements Function2 {
    public final androidx.compose.ui.u_2 modifier;
    public final Function1 content;
    /**
     * width and height are passed on unchanged; no range check happens in this class.
     */
    public final int width;
    public final int height;
    
    public ImportUiDrawLambda(final androidx.compose.ui.u_2 modifier, final Function1 content, final int width, final int height) {
        this.modifier = modifier;
        this.content = content;
        this.width = width;
        this.height = height;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        return PresetImportUI.topBarEntry(this.modifier, this.content, this.width, this.height, (Composer)o, (Integer)o2);
    }
}
