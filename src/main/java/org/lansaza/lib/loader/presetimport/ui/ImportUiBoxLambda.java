/*
 * Three-argument function that casts its arguments to a1_2, Composer and Integer and returns
 * PresetImportComposables.appBarContent called with them.
 */
package org.lansaza.lib.loader.presetimport.ui;

import androidx.compose.foundation.layout.a1_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class ImportUiBoxLambda implements Function3 {
    @Override
    public final Object invoke(final Object o, final Object o2, final Object o3) {
        return PresetImportComposables.appBarContent((a1_2)o, (Composer)o2, (Integer)o3);
    }
}
