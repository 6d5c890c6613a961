package org.lansaza.lib.editor;

/**
 * Casts each value to EditorPresetState and hands it to PresetEditor.dispatchState.
 */
public final class EditorPresetHandler implements t4.g_2 {
    public final PresetEditor target;

    public EditorPresetHandler(PresetEditor presetEditor) {
        this.target = presetEditor;
    }

    @Override
    public final void accept(Object obj) {
        PresetEditor.dispatchState(this.target, (EditorPresetState) obj);
    }
}
