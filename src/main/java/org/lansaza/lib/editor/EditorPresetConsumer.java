/*
 * RxJava consumer that casts each emitted object to EditorPresetState and hands it to
 * EditorActivity.handlePresetState for the held activity.
 */
package org.lansaza.lib.editor;

public final class EditorPresetConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final EditorActivity target;

    public EditorPresetConsumer(EditorActivity editorActivity) {
        this.target = editorActivity;
    }

    @Override
    public final void accept(Object obj) {
        EditorActivity.handlePresetState(this.target, (EditorPresetState) obj);
    }
}
