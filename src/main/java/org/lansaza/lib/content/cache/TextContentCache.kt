/*
 * Cache entry holding an optional IconContent, built through its nested Builder, which carries the
 * source and the model. Its size is the character length of the model's svgData, and it is 0 when
 * the model or svgData is absent.
 */
package org.lansaza.lib.content.cache

import org.lansaza.lib.content.model.IconContent
import org.lansaza.lib.content.source.ContentSource

class TextContentCache(builder: Builder) : CacheEntry<IconContent>(builder) {

    private val model: IconContent? = builder.model

    override fun sizeBytes(): Int {
        return model?.svgData?.length ?: 0
    }

    override fun recycle(): Boolean {
        // Holds nothing that needs releasing, so it reports true.
        return true
    }

    /**
     * Never null: a missing model yields IconContent.emptyContent.
     */
    override fun getValue(): IconContent {
        return model ?: IconContent.emptyContent
    }

    companion object {
        class Builder(source: ContentSource<*>, val model: IconContent?) : CacheEntry.CacheEntryBuilder<Builder, IconContent>(source) {
            fun build(): TextContentCache {
                return TextContentCache(this)
            }
        }
    }
}
