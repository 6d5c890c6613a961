/*
 * Loader item describing a preset space and exposing its variant through VariantProvider. Equality
 * and hash use only id, so two entries for the same space match even if title, preview or
 * configured state differ.
 */
package org.lansaza.lib.loader.data

import android.net.Uri
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant

data class ActiveSpaceEntry(
    val id: PresetSpace,
    val title: CharSequence,
    val description: CharSequence,
    val configured: Boolean,
    val previewUri: Uri?,
    val canDeleteSpace: Boolean = false,
    val presetVariant: PresetVariant = id.presetVariant
) : LoaderItem, VariantProvider {

    override fun getVariant(): PresetVariant = presetVariant

    override fun equals(other: Any?): Boolean {
        return (other as? ActiveSpaceEntry)?.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
