/*
 * One-argument function holding a Function0 provider and a PresetImportViewModel; each invoke
 * casts its argument to PresetImportState and forwards all three to
 * PresetImportUI.handleViewModelEventEntry.
 */
package org.lansaza.lib.loader.presetimport.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ImportUiSelectLambda implements Function1 {
    public final Function0 provider;
    public final PresetImportViewModel importer;
    
    public ImportUiSelectLambda(final Function0 provider, final PresetImportViewModel importer) {
        this.provider = provider;
        this.importer = importer;
    }
    
    @Override
    public final Object invoke(final Object o) {
        return PresetImportUI.handleViewModelEventEntry(this.provider, this.importer, (PresetImportState)o);
    }
}
