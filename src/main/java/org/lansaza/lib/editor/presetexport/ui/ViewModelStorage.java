package org.lansaza.lib.editor.presetexport.ui;

// Keeps the view model type and its class name for the lazy map key.
@dagger.internal.DaggerGenerated
@dagger.internal.IdentifierNameString
public final class ViewModelStorage {
    @dagger.internal.KeepFieldType
    static PresetExportViewModel viewModel;

    public static String viewModelClassName;

    static {
        // Assigned once when the class loads, with the same literal ViewModelHolder sets inline.
        // The field is not final.
        ViewModelStorage.viewModelClassName = "org.lansaza.lib.editor.presetexport.ui.PresetExportViewModel";
    }

    public ViewModelStorage() {
        super();
    }
}
