package org.lansaza.lib.editor;

import kotlin.jvm.functions.Function0;

/**
 * When invoked, runs DrawerEditorActivity.runExportPresetAction on the held activity and returns
 * its result.
 */
public final class EditorInitAction implements Function0 {
    public final DrawerEditorActivity target;

    public EditorInitAction(DrawerEditorActivity drawerEditorActivity) {
        this.target = drawerEditorActivity;
    }

    @Override
    public final Object invoke() {
        return DrawerEditorActivity.runExportPresetAction(this.target);
    }
}
