/*
 * Maps a product SKU string to a LicenseState. Implementations must return a non-null state.
 */
package org.lansaza.billing.validators;

import org.jetbrains.annotations.NotNull;
import org.lansaza.billing.LicenseState;

public interface LicenseStateResolver {

    @NotNull
    LicenseState resolveLicenseState(@NotNull String sku);
}
