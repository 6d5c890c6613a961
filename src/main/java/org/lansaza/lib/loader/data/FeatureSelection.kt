package org.lansaza.lib.loader.data

import java.util.EnumSet

/**
 * Class to hold features selection information in loader
 *
 * @param selected set of selected features
 */
class FeatureSelection(
        val selected: EnumSet<PresetFeatureEnum>
) : LoaderItem {
    /**
     * Equality and hash depend only on the contents of the selected feature set, so two instances
     * with the same features are interchangeable.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? FeatureSelection)?.selected == selected
    }

    override fun hashCode(): Int {
        return selected.hashCode()
    }
}
