package org.lansaza.lib.editor;

import kotlin.jvm.functions.Function0;

/**
 * When invoked, runs BaseEditorActivity2.runExportPresetAction on the held activity and returns
 * its result.
 */
public final class EditorInitAction implements Function0 {
    public final BaseEditorActivity2 target;

    public EditorInitAction(BaseEditorActivity2 baseEditorActivity2) {
        this.target = baseEditorActivity2;
    }

    @Override
    public final Object invoke() {
        return BaseEditorActivity2.runExportPresetAction(this.target);
    }
}
