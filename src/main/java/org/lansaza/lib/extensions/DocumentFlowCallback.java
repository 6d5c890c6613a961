/*
 * Bundles a callback, source and target DocumentFiles, a transform function, a Context and an
 * overwrite flag. Each call takes a DocumentFile and a List and forwards all eight values to
 * DocumentFileKt.copyEntry, returning its result. The six bound values are fixed at construction
 * and are reused by every call, so one instance can be invoked once per entry.
 */
package org.lansaza.lib.extensions;

import android.content.Context;

import java.util.List;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class DocumentFlowCallback implements Function2 {
    public final Function2 callback;
    public final Context context;
    public final boolean overwrite;
    public final androidx.documentfile.provider.DocumentFile sourceFile;
    public final androidx.documentfile.provider.DocumentFile targetFile;
    public final Function3 transform;

    /**
     * sourceFile and targetFile have the same type, so passing them in swapped order still
     * compiles. They reach copyEntry in exactly this parameter order.
     */
    public DocumentFlowCallback(Function2 callback, androidx.documentfile.provider.DocumentFile sourceFile, androidx.documentfile.provider.DocumentFile targetFile, Function3 transform, Context context, boolean overwrite) {
        this.callback = callback;
        this.sourceFile = sourceFile;
        this.targetFile = targetFile;
        this.transform = transform;
        this.context = context;
        this.overwrite = overwrite;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return DocumentFileKt.copyEntry(this.callback, this.sourceFile, this.targetFile, this.transform, this.context, this.overwrite, (androidx.documentfile.provider.DocumentFile) p1, (List) p2);
    }
}
