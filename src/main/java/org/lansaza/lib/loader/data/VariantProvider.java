/*
 * Implementers expose one PresetVariant through getVariant, which is declared never null.
 */
package org.lansaza.lib.loader.data;

import org.jetbrains.annotations.NotNull;
import org.lansaza.config.variants.PresetVariant;

public interface VariantProvider {
    @NotNull
    PresetVariant getVariant();
}
