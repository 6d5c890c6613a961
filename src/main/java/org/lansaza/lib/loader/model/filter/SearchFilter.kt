/*
 * Matches entries against free text and a set of required preset features, and shows the current
 * feature set as its header. It first drops plain content packs and pack file entries. It then
 * uses the text query, the feature check or both, depending on which is present.
 */
package org.lansaza.lib.loader.model.filter

import android.content.Context
import org.lansaza.lib.loader.data.ContentPack
import org.lansaza.lib.loader.data.APKPresetPack
import org.lansaza.lib.loader.data.FeatureSelection
import org.lansaza.lib.loader.data.LoaderItem
import org.lansaza.lib.loader.data.PackBase
import org.lansaza.lib.loader.data.PackFileEntry
import org.lansaza.lib.loader.data.PresetFeatureEnum
import java.util.EnumSet

/**
 * Search filter
 */
class SearchFilter(
    private val text: String,
    val features: EnumSet<PresetFeatureEnum> = EnumSet.noneOf(PresetFeatureEnum::class.java)
) : FilterChain("search") {

    /**
     * Checks if the content pack matches the requested features filter.
     *
     * @return true if matches
     */
    private fun matchesFeatures(context: Context, entry: PackBase): Boolean {
        // This guard is never hit from matches, because matches calls this only when the set is
        // non-empty.
        if (features.isEmpty()) return false
        // Fast path: the entry declares every requested feature. Otherwise every feature's
        // localized label must match as a text query. For example, with features {A, B} and an
        // entry that declares only A, both labels have to match.
        if (entry.getFeatures().containsAll(features)) return true
        for (feature in features) {
            if (!entry.matchesQuery(context, feature.label(context))) {
                return false
            }
        }
        return true
    }

    override fun getHeader(context: Context): LoaderItem? {
        return FeatureSelection(features)
    }

    override fun matches(context: Context, entry: PackBase): Boolean {
        // A plain ContentPack is excluded, and only APKPresetPack packs can appear in search.
        if (entry is ContentPack && entry !is APKPresetPack) {
            return false
        }
        if (entry is PackFileEntry) {
            return false
        }
        // An empty search with no features matches nothing rather than everything.
        if (text.isEmpty() && features.isEmpty()) {
            return false
        }
        return if (text.isEmpty() && !features.isEmpty()) {
            matchesFeatures(context, entry)
        } else {
            if (features.isEmpty()) {
                entry.matchesQuery(context, text)
            } else {
                // Text and features must both pass. The cheaper text check runs first and
                // short-circuits the feature check.
                entry.matchesQuery(context, text) && matchesFeatures(context, entry)
            }
        }
    }
}
