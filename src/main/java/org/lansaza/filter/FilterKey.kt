package org.lansaza.filter

/**
 * Sealed, so exhaustive when expressions over keys must be updated for each new key.
 */
sealed class FilterKey {
    /**
     * Filter for removing bitmap background
     */
    object RemoveBackground : FilterKey()
}
