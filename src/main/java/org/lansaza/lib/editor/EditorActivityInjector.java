package org.lansaza.lib.editor;

import dagger.hilt.InstallIn;

/**
 * Hilt-installed interface whose implementation fills the injected fields of an EditorActivity.
 */
@a4.a_2(topLevelClass = EditorActivity.class)
@c4.e_2
@InstallIn(S3.a_2.class)
public interface EditorActivityInjector {
    void injectActivity(EditorActivity editorActivity);
}
