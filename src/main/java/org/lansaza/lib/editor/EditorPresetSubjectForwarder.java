package org.lansaza.lib.editor;

/**
 * Casts each value to EditorPresetState and pushes it into the held target with onNext.
 */
public final class EditorPresetSubjectForwarder implements t4.g_2 {
    public final io.reactivex.rxjava3.subjects.i_2 target;

    public EditorPresetSubjectForwarder(io.reactivex.rxjava3.subjects.i_2 subject) {
        this.target = subject;
    }

    @Override
    public final void accept(Object obj) {
        this.target.onNext((EditorPresetState) obj);
    }
}
