/*
 * Two-argument function that casts its arguments to Composer and Integer and returns
 * PresetImportComposables.loaderActionContent called with them.
 */
package org.lansaza.lib.loader.presetimport.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class ImportUiColumnLambda implements Function2 {
    @Override
    public final Object invoke(final Object o, final Object o2) {
        return PresetImportComposables.loaderActionContent((Composer)o, (Integer)o2);
    }
}
