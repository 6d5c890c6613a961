/*
 * Hands out one FontRepositoryImpl and one FontFilters, each built lazily on its first request,
 * using the constructor's space and font path for the repository. Later calls reuse the same
 * instances.
 */
package org.lansaza.lib.fontpicker.data.impl

import org.lansaza.config.PresetSpace
import org.lansaza.lib.fontpicker.data.FontFilters
import org.lansaza.lib.fontpicker.data.FontRepository
import org.lansaza.lib.fontpicker.data.FontSource

class FontModuleImpl(spaceId: PresetSpace, fontPath: String?) : FontRepository {
    private val repository: Lazy<FontSource> = lazy { FontRepositoryImpl(spaceId, fontPath) }
    private val filters: Lazy<FontFilters> = lazy { FontFilters() }

    override fun getSource(): FontSource {
        return this.repository.value
    }

    override fun getFilters(): FontFilters {
        return this.filters.value
    }
}
