/*
 * No-argument function returning PresetImportViewModel.getSharedGson() on every call; it holds no
 * state.
 */
package org.lansaza.lib.loader.presetimport.ui;

import kotlin.jvm.functions.Function0;

public final class ImportUiLoaderSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return PresetImportViewModel.getSharedGson();
    }
}
