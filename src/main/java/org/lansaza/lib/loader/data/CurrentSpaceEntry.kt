package org.lansaza.lib.loader.data

import org.lansaza.config.variants.PresetVariant

/**
 * Entry for the currently active space and the preset variant it is shown with.
 * Two entries are equal when they refer to the same space id.
 */
data class CurrentSpaceEntry(
    val activeSpaceEntry: ActiveSpaceEntry,
    val presetVariant: PresetVariant = activeSpaceEntry.getVariant()
) : LoaderItem, VariantProvider {
    override fun getVariant(): PresetVariant = presetVariant
    val spaceLabel: String get() = activeSpaceEntry.id.toUri().toString()
    /**
     * Only the space id counts, so entries that differ only in presetVariant are equal. Keep
     * hashCode in step with this.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? CurrentSpaceEntry)?.activeSpaceEntry?.id == activeSpaceEntry.id
    }

    override fun hashCode(): Int {
        return activeSpaceEntry.id.hashCode()
    }
}
