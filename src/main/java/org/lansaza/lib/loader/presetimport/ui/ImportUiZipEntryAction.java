/*
 * Binds a PresetImportViewModel and a source Uri into a two-argument function. Each call casts its
 * arguments to ZipEntry and InputStream and forwards all four to LoadPresetJob.onZipEntry.
 */
package org.lansaza.lib.loader.presetimport.ui;

import android.net.Uri;

import java.io.InputStream;
import java.util.zip.ZipEntry;

import kotlin.jvm.functions.Function2;

public final class ImportUiZipEntryAction implements Function2 {
    public final PresetImportViewModel importer;
    public final Uri uri;
    
    public ImportUiZipEntryAction(final PresetImportViewModel importer, final Uri uri) {
        this.importer = importer;
        this.uri = uri;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        // The entry must come before its stream; arguments in the other order fail the casts.
        return PresetImportViewModel.LoadPresetJob.onZipEntry(this.importer, this.uri, (ZipEntry)o, (InputStream)o2);
    }
}
