/*
 * No-argument action that captures a transform callback, a source Uri, a name and a PresetVariant
 * when built. Each invoke passes all four, in that order, to PresetImportUI.emitExportEventEntry
 * and returns that call's result.
 */
package org.lansaza.lib.loader.presetimport.ui;

import android.net.Uri;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.lansaza.config.variants.PresetVariant;

public final class ImportUiLoadAction implements Function0 {
    public final Function1 transform;
    public final Uri uri;
    public final String name;
    public final PresetVariant variant;
    
    public ImportUiLoadAction(final Function1 transform, final Uri uri, final String name, final PresetVariant variant) {
        this.transform = transform;
        this.uri = uri;
        this.name = name;
        this.variant = variant;
    }
    
    @Override
    public final Object invoke() {
        // The captured values are fixed at construction, so repeated calls resend the same Uri,
        // name and variant.
        return PresetImportUI.emitExportEventEntry(this.transform, this.uri, this.name, this.variant);
    }
}
