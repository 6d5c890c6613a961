/*
 * RxJava mapping function that casts each input to PresetEditor.PresetRequest and returns whatever
 * PresetEditor.dispatchRequest produces for the held editor.
 */
package org.lansaza.lib.editor;

public final class EditorPresetMapper implements io.reactivex.rxjava3.functions.Function {
    public final PresetEditor target;

    public EditorPresetMapper(PresetEditor presetEditor) {
        this.target = presetEditor;
    }

    @Override
    public final Object apply(Object obj) {
        return PresetEditor.dispatchRequest(this.target, (PresetEditor.PresetRequest) obj);
    }
}
