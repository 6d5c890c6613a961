/*
 * Base activity for editor screens that reports the preset variant of the current build
 * environment.
 */
package org.lansaza.lib.editor;

import org.jetbrains.annotations.NotNull;
import org.lansaza.app.LicenseActivity;
import org.lansaza.config.BuildEnv;
import org.lansaza.config.variants.PresetVariant;
import org.lansaza.lib.loader.data.VariantProvider;

/**
 * Variant Dependent Base class for editor activity.
 */
public abstract class BaseEditorActivity extends LicenseActivity implements VariantProvider {

    @NotNull
    public PresetVariant getVariant() {
        // The value is read from BuildEnv on each call and is not cached.
        return BuildEnv.getCurrent().getPresetVariant();
    }
}
