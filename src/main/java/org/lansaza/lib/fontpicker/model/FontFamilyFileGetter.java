/*
 * Defers a lookup. Each invoke returns FontGroup.defaultVariantOf for the FontGroup captured at
 * construction, worked out when invoke runs.
 */
package org.lansaza.lib.fontpicker.model;

import kotlin.jvm.functions.Function0;

public final class FontFamilyFileGetter implements Function0 {
    public final FontGroup family;

    public FontFamilyFileGetter(FontGroup family) {
        this.family = family;
    }

    @Override
    public final Object invoke() {
        return FontGroup.defaultVariantOf(this.family);
    }
}
