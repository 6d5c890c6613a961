package org.lansaza.lib.loader.presetimport.ui;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

// Keeps the view model's class name for the lazy class map key.
@DaggerGenerated
@IdentifierNameString
public final class PresetImportKeySetHolder {
    /**
     * Set once by the static block at class load, and kept as a string rather than a class
     * literal.
     */
    public static String className;
    @KeepFieldType
    static PresetImportViewModel instance;
    
    static {
        PresetImportKeySetHolder.className = "org.lansaza.lib.loader.presetimport.ui.PresetImportViewModel";
    }
}
