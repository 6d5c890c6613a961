package org.lansaza.lib.editor;

import android.content.Intent;

import kotlin.jvm.functions.Function1;

/**
 * When invoked, casts the argument to Intent and returns BaseEditorActivity2.putSpaceIdExtra for
 * the held activity.
 */
public final class EditorResultHandler implements Function1 {
    public final BaseEditorActivity2 target;

    public EditorResultHandler(BaseEditorActivity2 baseEditorActivity2) {
        this.target = baseEditorActivity2;
    }

    @Override
    public final Object invoke(Object obj) {
        return BaseEditorActivity2.putSpaceIdExtra(this.target, (Intent) obj);
    }
}
