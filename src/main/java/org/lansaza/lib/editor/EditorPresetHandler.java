/*
 * RxJava consumer that casts each emission to EditorPresetState and passes it to
 * PresetEditor.dispatchState for the held editor.
 */
package org.lansaza.lib.editor;

public final class EditorPresetHandler implements io.reactivex.rxjava3.functions.Consumer {
    public final PresetEditor target;

    public EditorPresetHandler(PresetEditor presetEditor) {
        this.target = presetEditor;
    }

    @Override
    public final void accept(Object obj) {
        PresetEditor.dispatchState(this.target, (EditorPresetState) obj);
    }
}
