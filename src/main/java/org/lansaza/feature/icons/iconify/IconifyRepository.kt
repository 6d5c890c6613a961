/*
 * Fetches icon collection metadata, per-collection icon lists and rendered icon data from a
 * Retrofit API whose base URL comes from remote config. The constructor derives a separate OkHttp
 * client with extra interceptors and builds the API once. The collection map is fetched on the
 * first getIconSets call, filtered, and then reused for the life of the instance, and getIconSet
 * depends on it. Icon lists and icon batches each have their own bounded LRU cache, which is
 * checked before any network request.
 */
package org.lansaza.feature.icons.iconify

import androidx.collection.LruCache
import network.ApiInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.lansaza.config.BuildEnv
import org.lansaza.feature.icons.IconCollectionIcons
import org.lansaza.feature.icons.IconCollectionInfo
import org.lansaza.feature.icons.IconConfiguration
import org.lansaza.feature.icons.IconData
import org.lansaza.feature.icons.IconRepository
import org.lansaza.feature.icons.iconify.model.IconifyIconList
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.remoteconfig.RemoteConfig
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Inject

class IconifyRepository @Inject constructor(
    httpClient: OkHttpClient,
    remoteConfig: RemoteConfig
) : IconRepository {

    companion object {
        const val ICON_LIST_CACHE_SIZE = 10
        const val ICON_CACHE_SIZE = 25
    }

    /**
     * Stays null until the first getIconSets call succeeds; after that, the filtered map is
     * returned unchanged and is never refreshed.
     */
    private var collections: Map<String, IconCollectionInfo>? = null
    /**
     * This LruCache has no sizeOf override, so each entry counts as 1; it holds at most 10
     * collections' icon lists.
     */
    private val iconListCache: LruCache<String, IconCollectionIcons> = LruCache(ICON_LIST_CACHE_SIZE)
    /**
     * Holds at most 25 icon batches, keyed by collection, sorted names and configuration.
     */
    private val iconsCache: LruCache<LoadIconsKey, List<IconData>> = LruCache(ICON_CACHE_SIZE)

    private val retrofit: Retrofit
    private val api: IconifyApi

    init {
        val retrofitBuilder = Retrofit.Builder()
            .baseUrl(remoteConfig.iconifyUrl)

        // newBuilder keeps the injected client's settings but adds interceptors only to this copy,
        // so other users of the injected client are unaffected.
        val builder = httpClient.newBuilder()
            .addInterceptor(ApiInterceptor())
        if (BuildEnv.isDebug()) {
            builder.addInterceptor(HttpLoggingInterceptor().also {
                it.setLevel(HttpLoggingInterceptor.Level.BASIC)
            })
        }
        retrofit = retrofitBuilder
            .client(builder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        api = retrofit.create(IconifyApi::class.java)
    }

    /**
     * Returns a map of all available icon collections.
     */
    override suspend fun getIconSets(): Map<String, IconCollectionInfo> {
        // If the API call fails, it throws and collections stays null, so the next call tries
        // again.
        collections?.let { return it }
        val newCollection = api.getCollections()
            // Remove collections with restricted licenses
            .filterNot { (id, collection) ->
                val licenseName = collection.license?.name
                // This is a substring match, so "GPL" also catches "LGPL" and "AGPL", and "CC BY"
                // catches "CC BY-SA 4.0".
                licenseName != null && (licenseName.contains("GPL") || licenseName.contains("CC BY"))
            }
            // Remove collections with "animation" tags
            .filterNot { (id, collection) ->
                collection.tags?.any {
                    it.lowercase().contains("animation")
                } == true
            }
            .map { (id, collection) ->
                id to collection.toCollectionInfo(id)
            }
            // Remove collections with same display name
            .distinctBy {
                // distinctBy keeps the first collection with each display name in response order
                // and drops later ones.
                it.second.name
            }
            .toMap()
        collections = newCollection
        return newCollection
    }

    /**
     * Returns the collection with the given identifier, if any.
     */
    override suspend fun getIconSet(collectionId: String): IconCollectionInfo? {
        // Matches on the info's id field rather than the map key, and triggers the full collection
        // fetch if nothing is cached yet.
        return getIconSets().values.firstOrNull { it.id == collectionId }
    }

    override suspend fun loadIcons(
        collectionId: String,
        icons: List<String>,
        configuration: IconConfiguration
    ): List<IconData> {
        // Generate a unique key for the list of icons
        val iconsKey = icons.sorted().joinToString(",")

        // Check the cache first
        val key = LoadIconsKey(collectionId, iconsKey, configuration)
        // The key uses sorted names, so ["b","a"] and ["a","b"] share the entry "a,b". Duplicate
        // names are not removed, so ["a","a"] gets the key "a,a".
        val cachedIcons = iconsCache.get(key)
        if (cachedIcons != null) {
            AppLog.i(logTag, "Loaded ${cachedIcons.size} icons from memory cache for $collectionId")
            return cachedIcons
        }

        // If not in cache, fetch from the network
        val iconList = api.getIconList(collectionId, icons.joinToString(","))
        // This logs the raw icon count before the configuration is applied.
        AppLog.i(logTag, "Loaded ${iconList.getIcons().size} icons from remote for $collectionId")
        // Because the result depends on configuration, the same names with a different
        // configuration get their own cache entry.
        val result = iconList.getIcons(configuration)
        // Store the fetched data in the cache for future use
        iconsCache.put(key, result)
        return result
    }

    /**
     * Cached by collection id alone; a failed fetch throws and stores nothing.
     */
    override suspend fun loadIconSet(collectionId: String): IconCollectionIcons {
        // Check the memory cache first
        val cachedData = iconListCache.get(collectionId)
        if (cachedData != null) {
            AppLog.i(logTag, "Loaded icon list from memory cache for $collectionId")
            return cachedData
        }

        // If not in cache, fetch from the network
        return api.getCollectionIcons(collectionId).toCollectionIcons().also {
            // Store the fetched data in the cache for future use
            iconListCache.put(collectionId, it)
        }
    }

    /**
     * The data class equals and hashCode make cache lookups compare fields, so configuration
     * matching depends on IconConfiguration's own equals.
     */
    private data class LoadIconsKey(
        val collectionId: String,
        val icons: String,
        val configuration: IconConfiguration
    )

}
