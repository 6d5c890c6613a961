package org.lansaza.lib.editor.presetexport.ui;

// Keeps the view model type and its class name for the lazy map key.
@dagger.internal.DaggerGenerated
@dagger.internal.IdentifierNameString
public final class ViewModelHolder {
    @dagger.internal.KeepFieldType
    static PresetExportViewModel viewModel;
    /**
     * Holds the same literal as ViewModelStorage.viewModelClassName. The field is public and not
     * final, so any code can reassign it.
     */
    public static String viewModelClassName = "org.lansaza.lib.editor.presetexport.ui.PresetExportViewModel";

    public ViewModelHolder() {
        super();
    }
}
