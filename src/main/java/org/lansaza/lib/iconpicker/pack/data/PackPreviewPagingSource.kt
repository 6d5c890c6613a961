/*
 * Serves paged previews of icon collections drawn from several repositories. load flattens all
 * collections into one ordered list of repository-collection pairs, filters them by name, slices
 * out one page and loads sample icons only for that slice.
 */
package org.lansaza.lib.iconpicker.pack.data

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import org.lansaza.feature.icons.IconCollectionInfo
import org.lansaza.feature.icons.IconConfiguration
import org.lansaza.feature.icons.IconRepository
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag

class PackPreviewPagingSource(
    private val collectionsMap: Map<IconRepository, List<IconCollectionInfo>>, // Map of repositories to their collections
    private val configuration: IconConfiguration,
    private val query: String? = null
) : PagingSource<Int, IconPackEntry>() {

    companion object {
        private const val PAGE_SIZE = 10
    }


    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, IconPackEntry> {
        // A null key means the first load, which starts at page index 0.
        val page = params.key ?: 0
        return try {
            val loadSize = params.loadSize

            // A null query keeps every collection; otherwise the name must contain it, ignoring
            // case.
            val filteredCollections = collectionsMap.flatMap { (repository, collections) ->
                collections.filter { collection ->
                    // Keep only collections matching the query, if any
                    query?.let { collection.name.contains(it, ignoreCase = true) }
                        ?: true
                }.map { collection -> repository to collection }
            }

            // For example, page 2 with loadSize 10 skips 20 pairs and keeps pairs 20 to 29.
            val pagedCollections = filteredCollections
                .drop(page * loadSize)
                .take(loadSize)

            val entries = pagedCollections.map { (repository, collection) ->
                val samples = repository.loadIcons(
                    collection.id,
                    collection.samples,
                    configuration
                )
                IconPackEntry(collection, samples)
            }

            LoadResult.Page(
                data = entries,
                prevKey = if (page == 0) null else page - 1,
                nextKey = if (entries.isEmpty()) null else page + 1
            )
        } catch (throwable: Exception) {
            // Any failure, including one from loadIcons, is logged and returned as an error
            // result.
            AppLog.w(logTag, "Unable to load pack previews", throwable)
            LoadResult.Error(throwable)
        }
    }

    /**
     * Adding 1 to prevKey or subtracting 1 from nextKey recovers the closest page's own index.
     */
    override fun getRefreshKey(
        state: PagingState<Int, IconPackEntry>
    ): Int? = state.anchorPosition?.let { position ->
        state.closestPageToPosition(position)?.let { page ->
            page.prevKey?.plus(1) ?: page.nextKey?.minus(1)
        }
    }
}
