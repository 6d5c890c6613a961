/*
 * Reports whether a string is non-null and still has characters after trimming, so null, "" and "
 * " all give false.
 */
package org.lansaza.lib.extensions;

import org.jetbrains.annotations.Nullable;

public final class StringExtensions {
    public static final boolean hasText(@Nullable String str) {
        return str != null && !str.trim().isEmpty();
    }
}
