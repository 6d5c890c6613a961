package org.lansaza.lib.loader.model

import org.lansaza.lib.loader.data.ActiveSpaceEntry
import org.lansaza.lib.loader.data.ContentPack
import org.lansaza.lib.loader.data.APKPresetPack
import org.lansaza.lib.loader.data.PackBase
import org.lansaza.lib.loader.data.PackLoader
import org.lansaza.lib.loader.data.PresetFeatureEnum
import org.lansaza.lib.loader.model.filter.FilterChain

/**
 * What the loader screens do with the actions of the [LoaderListAdapter] cards; each screen
 * overrides the ones its cards offer.
 */
interface LoaderCallbacks {
    fun onSpaceSelected(entry: ActiveSpaceEntry) {}
    fun onSpaceEdit(entry: ActiveSpaceEntry) {}
    fun onSpaceOpen(entry: ActiveSpaceEntry) {}
    fun onSpaceDelete(entry: ActiveSpaceEntry) {}
    fun onEditCurrentSpace(spaceLabel: String) {}
    fun onChangeCurrentSpace(spaceLabel: String) {}

    /** An unlocked preset entry was tapped: load it */
    fun onEntryClicked(entry: PackLoader) {}
    fun onEntryDelete(entry: PackLoader) {}
    fun onEntryFave(entry: PackLoader) {}
    fun isEntryFave(entry: PackLoader): Boolean = false

    fun onPackClicked(pack: ContentPack) {}
    fun onPackRate(pack: APKPresetPack) {}
    fun onPackUninstall(pack: APKPresetPack) {}

    /** A locked pack or entry (install or buy), or null for "remove ads" */
    fun onAction(item: PackBase?) {}

    fun onFilterApplied(filter: FilterChain) {}
    fun onFilterHeaderClick() {}
    fun onPresetFeature(pfe: PresetFeatureEnum?) {}

    /** Header buttons: [FilterChain.TYPE_CREATE], [FilterChain.TYPE_IMPORT] */
    fun onTagClicked(tag: String) {}

    /** The pick storage card button */
    fun onRetryRequested() {}
}
