package org.lansaza.lib.editor;

import android.content.Intent;

import kotlin.jvm.functions.Function1;

/**
 * When invoked, casts the argument to Intent and returns
 * DrawerEditorActivity.copyDataAndSpaceIdExtra for the held activity.
 */
public final class EditorIntentHandler implements Function1 {
    public final DrawerEditorActivity target;

    public EditorIntentHandler(DrawerEditorActivity drawerEditorActivity) {
        this.target = drawerEditorActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        return DrawerEditorActivity.copyDataAndSpaceIdExtra(this.target, (Intent) obj);
    }
}
