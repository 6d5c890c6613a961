package org.lansaza.lib.editor;

import org.jetbrains.annotations.NotNull;
import org.lansaza.app.LicenseActivity;
import org.lansaza.config.BuildEnv;
import org.lansaza.config.variants.PresetVariant;

/**
 * Variant Dependent Base class for editor activity.
 */
public abstract class BaseEditorActivity extends LicenseActivity implements P5.b_2 {

    @NotNull
    public PresetVariant getVariant() {
        // Looked up from the current build environment on each call.
        return BuildEnv.getCurrent().getPresetVariant();
    }
}
