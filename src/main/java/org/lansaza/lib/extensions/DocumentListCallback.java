/*
 * Binds one ArrayList to DocumentFileKt.collectDeletionTargets. Each call with a DocumentFile and
 * a List forwards both, along with that same list instance, and returns the result.
 */
package org.lansaza.lib.extensions;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function2;

public final class DocumentListCallback implements Function2 {
    public final ArrayList list;

    public DocumentListCallback(ArrayList list) {
        this.list = list;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return DocumentFileKt.collectDeletionTargets(this.list, (androidx.documentfile.provider.DocumentFile) p1, (List) p2);
    }
}
