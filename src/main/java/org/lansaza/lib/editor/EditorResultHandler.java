package org.lansaza.lib.editor;

import android.content.Intent;

import kotlin.jvm.functions.Function1;

/**
 * When invoked, casts the argument to Intent and returns DrawerEditorActivity.putSpaceIdExtra for
 * the held activity.
 */
public final class EditorResultHandler implements Function1 {
    public final DrawerEditorActivity target;

    public EditorResultHandler(DrawerEditorActivity drawerEditorActivity) {
        this.target = drawerEditorActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        return DrawerEditorActivity.putSpaceIdExtra(this.target, (Intent) obj);
    }
}
