/*
 * Hilt entry point installed in the activity component; its one method injects the fields of an
 * EditorActivity.
 */
package org.lansaza.lib.editor;

import dagger.hilt.InstallIn;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = EditorActivity.class)
@dagger.hilt.internal.GeneratedEntryPoint
@InstallIn(dagger.hilt.android.components.ActivityComponent.class)
public interface EditorActivityInjector {
    void injectActivity(EditorActivity editorActivity);
}
