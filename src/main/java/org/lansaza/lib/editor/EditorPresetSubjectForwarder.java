/*
 * RxJava consumer that casts each received value to EditorPresetState and pushes it into the held
 * Subject through onNext.
 */
package org.lansaza.lib.editor;

public final class EditorPresetSubjectForwarder implements io.reactivex.rxjava3.functions.Consumer {
    public final io.reactivex.rxjava3.subjects.Subject target;

    public EditorPresetSubjectForwarder(io.reactivex.rxjava3.subjects.Subject subject) {
        this.target = subject;
    }

    @Override
    public final void accept(Object state) {
        this.target.onNext((EditorPresetState) state);
    }
}
