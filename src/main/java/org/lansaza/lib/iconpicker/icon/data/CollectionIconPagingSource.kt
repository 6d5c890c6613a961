package org.lansaza.lib.iconpicker.icon.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import org.lansaza.feature.icons.IconCollectionIcons
import org.lansaza.feature.icons.IconConfiguration
import org.lansaza.feature.icons.IconData
import org.lansaza.feature.icons.IconRepository
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag

class CollectionIconPagingSource(
    private val service: IconRepository,
    private val collectionId: String,
    private val collectionIcons: IconCollectionIcons,
    private val searchQuery: String,
    private val iconCache: IconCache,
    private val configuration: IconConfiguration,
) : IconPagingSource() {
    override suspend fun load(params: PagingSource.LoadParams<Int>): PagingSource.LoadResult<Int, IconData> {
        return try {
            // The key is an item offset into the search results; for a prepend it marks the end of
            // the page to load.
            val key = params.key ?: 0
            val offset = if (params is PagingSource.LoadParams.Prepend) maxOf(0, key - params.loadSize) else key
            val limit = if (params is PagingSource.LoadParams.Prepend) key - offset else params.loadSize

            val groupedIconNames =
                collectionIcons.search(
                    searchQuery,
                ).drop(offset)
                    .take(limit)

            // Only icons missing from the cache are loaded from the service
            val iconNotInCacheNames = groupedIconNames.filter { !iconCache.contains(it) }

            if (iconNotInCacheNames.isNotEmpty()) {
                val icons =
                    service.loadIcons(
                        collectionId,
                        iconNotInCacheNames,
                        configuration,
                    )
                // Icons are cached under their own name, so they are only found again if it
                // matches the searched name.
                icons.forEach {
                    iconCache.put(it.name, it)
                }
            }

            // Keeps search order and drops names the service did not return or that were evicted
            // meanwhile.
            val icons = groupedIconNames.mapNotNull { iconCache.get(it) }

            PagingSource.LoadResult.Page(
                data = icons,
                prevKey = if (offset == 0) null else offset,
                nextKey = if (groupedIconNames.isNotEmpty()) offset + groupedIconNames.size else null,
            )
        } catch (ex: Exception) {
            // Any failure becomes an Error result, so paging can retry instead of crashing.
            AppLog.w(logTag, "Unable to icon data from: $collectionId", ex)
            PagingSource.LoadResult.Error(ex)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, IconData>): Int? {
        // We reload from the first item of the page closest to the anchor position
        // (the most recently accessed index).
        val anchor = state.anchorPosition ?: return null
        val closestPage = state.closestPageToPosition(anchor)
        return closestPage?.let { it.prevKey ?: 0 }
    }
}
