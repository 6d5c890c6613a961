/*
 * Keeps only an int. invoke forwards it, together with the Composer and Integer it is given, to
 * PresetExportUi.intContentLambda and returns that result.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IntContentLambda implements Function2 {
    public final int changed;

    public IntContentLambda(int changed) {
        super();
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return PresetExportUi.intContentLambda(this.changed, (Composer) obj, (Integer) obj2);
    }
}
