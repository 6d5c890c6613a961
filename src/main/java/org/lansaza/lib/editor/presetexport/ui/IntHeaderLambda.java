/*
 * Keeps only an int. invoke forwards it, together with the Composer and Integer it is given, to
 * PresetExportUi.intHeaderLambda and returns that result.
 */
package org.lansaza.lib.editor.presetexport.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IntHeaderLambda implements Function2 {
    public final int changed;

    public IntHeaderLambda(int changed) {
        super();
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return PresetExportUi.intHeaderLambda(this.changed, (Composer) obj, (Integer) obj2);
    }
}
