/*
 * Defers repository creation. Each invoke passes the stored config and font name to
 * FontModuleImpl.createRepository and returns the result, so nothing is created before invoke
 * runs, and every call repeats the creation.
 */
package org.lansaza.lib.fontpicker.data.impl;

import kotlin.jvm.functions.Function0;

import org.lansaza.config.PresetSpace;

public final class FontFamilyLoader implements Function0 {
    public final PresetSpace config;
    public final String fontName;

    public FontFamilyLoader(PresetSpace config, String familyName) {
        this.config = config;
        this.fontName = familyName;
    }

    @Override
    public final Object invoke() {
        return FontModuleImpl.createRepository(this.config, this.fontName);
    }
}
