/*
 * Wraps a fixed DocumentFile as a three-argument Kotlin function. Each call casts its arguments to
 * a Context and two Uris, passes them with that file to DocumentFileKt.copyFileToUri, and returns
 * that result. An argument of the wrong type throws ClassCastException.
 */
package org.lansaza.lib.extensions;

import android.content.Context;
import android.net.Uri;

import kotlin.jvm.functions.Function3;

public final class DocumentCopyCallback implements Function3 {
    public final androidx.documentfile.provider.DocumentFile documentFile;

    public DocumentCopyCallback(androidx.documentfile.provider.DocumentFile documentFile) {
        this.documentFile = documentFile;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        return DocumentFileKt.copyFileToUri(this.documentFile, (Context) p1, (Uri) p2, (Uri) p3);
    }
}
