/*
 * Defers a lookup. Each invoke returns FontGroup.keyOf for the FontGroup captured at construction,
 * worked out when invoke runs, not when the object is built.
 */
package org.lansaza.lib.fontpicker.model;

import kotlin.jvm.functions.Function0;

public final class FontFamilyNameGetter implements Function0 {
    public final FontGroup family;

    public FontFamilyNameGetter(FontGroup family) {
        this.family = family;
    }

    @Override
    public final Object invoke() {
        return FontGroup.keyOf(this.family);
    }
}
