/*
 * Declares a package-private contract for objects that expose a non-null string identifier.
 */
package org.lansaza.lib.iconpicker.data;

import org.jetbrains.annotations.NotNull;

interface IconIdentifiable {
    @NotNull
    String getId();
}
