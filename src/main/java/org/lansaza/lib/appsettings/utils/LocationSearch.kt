/*
 * Turns a free-text place query into LocationOption results by asking a set of injected providers
 * one after another. search checks connectivity, looks in an in-memory LRU cache keyed by query,
 * language and result count, then walks the providers and caches and returns the first non-empty
 * list. Two providers share fetchFeatures, which parses a GeoJSON feature collection, keeps
 * settlement-like features and shapes their labels; the third reads a JSON place search response.
 * Provider exceptions are logged and only rethrown when no provider produced results.
 */
package org.lansaza.lib.appsettings.utils

import android.content.Context
import android.util.LruCache
import com.google.gson.JsonObject
import dagger.hilt.android.qualifiers.ApplicationContext
import java.net.URLEncoder
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import org.lansaza.http.KustomHttp
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.appendIf
import org.lansaza.lib.extensions.isNetworkAvailable
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.options.LocationOption
import org.lansaza.lib.remoteconfig.RemoteConfig
import org.lansaza.lib.remoteconfig.RemoteConfigSource
import org.lansaza.lib.serialization.getObjectProperty
import org.lansaza.lib.serialization.getStringProperty

@Singleton
public class LocationSearch @Inject constructor(
    @ApplicationContext private val context: Context,
    private val providers: Set<@JvmSuppressWildcards LocationProvider>,
) {

    /**
     * The cache is shared across calls because the class is a singleton. Only non-empty results
     * are stored, so a query that finds nothing is sent to the providers again every time.
     */
    private val cache: SearchCache = SearchCache()

    public fun search(
        query: String,
        locale: Locale = Locale.getDefault(),
        maxResults: Int = 5,
    ): List<LocationOption> {
        // Connectivity is checked before the cache, so even an already cached query throws while
        // offline.
        if (!context.isNetworkAvailable()) {
            throw IllegalArgumentException("Network not available")
        }
        // For example, query "lyon" with a French locale and the default maxResults gives the key
        // "lyon-fr-5"; asking for a different maxResults misses the cache.
        val key = "$query-${locale.language}-$maxResults"
        val cached = cache[key]
        if (cached != null) {
            return cached
        }
        // Providers are tried in order, the first non empty result is cached and returned
        var lastException: Exception? = null
        for (provider in providers) {
            try {
                val result = provider.search(context, query, locale, maxResults)
                if (result.isNotEmpty()) {
                    cache.put(key, result)
                    return result
                }
            } catch (e: Exception) {
                lastException = e
                AppLog.w(logTag(), "Unable to use fetch location with provider: $provider", e)
            }
        }
        // This is reached only when no provider returned a non-empty list. Take Nominatim
        // returning nothing, Komoot failing its language check and Google returning nothing: the
        // Komoot exception is rethrown. If every provider returns nothing and none throws, the
        // result is an empty list.
        if (lastException != null) {
            throw lastException
        }
        return emptyList()
    }

    /**
     * Uses the shared GeoJSON path with defaultUa set, the only provider here that sends the
     * default user agent.
     */
    public class NominatimLocationProvider @Inject constructor() : LocationProvider {
        override fun search(
            context: Context,
            query: String,
            locale: Locale,
            maxResults: Int,
        ): List<LocationOption> {
            // The query is URL encoded. The format has no third placeholder, so maxResults is
            // ignored here and the request always asks for 20; fetchFeatures trims the results.
            val url = String.format(searchUrlFormat, URLEncoder.encode(query, "UTF-8"), locale.language, maxResults)
            return fetchFeatures(context, url, locale, maxResults, true)
        }

        public companion object {
            private const val searchUrlFormat =
                "https://nominatim.openstreetmap.org/search?q=%s&format=geojson&limit=20&accept-language=%s"
        }
    }

    public class KomootLocationProvider @Inject constructor() : LocationProvider {
        override fun search(
            context: Context,
            query: String,
            locale: Locale,
            maxResults: Int,
        ): List<LocationOption> {
            // A language outside the list throws IllegalArgumentException, which search catches
            // and logs before moving to the next provider.
            require(locale.language in supportedLanguages) {
                "Language ${locale.language} not supported, supported: $supportedLanguages"
            }
            val url = String.format(searchUrlFormat, URLEncoder.encode(query, "UTF-8"), locale.language, maxResults)
            return fetchFeatures(context, url, locale, maxResults)
        }

        public companion object {
            private const val searchUrlFormat =
                "http://photon.komoot.io/api/?q=%s&lang=%s&limit=20"
            private val supportedLanguages = listOf("en", "fr", "de", "it")
        }
    }

    /**
     * Sends a place text search whose API key fills the last format placeholder and comes from
     * remote config.
     */
    public class GoogleLocationProvider @Inject constructor(
        private val remoteConfig: RemoteConfig,
    ) : LocationProvider {
        override fun search(
            context: Context,
            query: String,
            locale: Locale,
            maxResults: Int,
        ): List<LocationOption> {
            val response = KustomHttp.createForUrl(
                    context,
                    String.format(
                        searchUrlFormat,
                        URLEncoder.encode(query, "UTF-8"),
                        locale.language,
                        remoteSettings.currentValue,
                    ),
                ) {
                    it.acceptLanguage = locale.language
                    it.useDefaultUserAgent = false
                    it.minFreshMinutes = 1440
                }
                .parseJsonObject()
            // A null response gives null here and an empty list below. A place missing geometry,
            // location, name, lat or lng throws instead, which search treats as a provider
            // failure.
            val results = response
                ?.getAsJsonArray("results")
                ?.map { it as JsonObject }
                ?.map { place ->
                    val location = place
                        .getAsJsonObject("geometry")
                        .getAsJsonObject("location")
                    LocationOption.create(
                        place["name"].asString,
                        location["lat"].asDouble,
                        location["lng"].asDouble,
                        "",
                    )
                }
            // Unlike fetchFeatures, this path does no de-duplication, only truncation to
            // maxResults.
            return results?.take(maxResults) ?: emptyList()
        }

        /**
         * This is a getter, so the key source is read from remoteConfig again on every access
         * rather than captured once.
         */
        private val remoteSettings: RemoteConfigSource
            get() = remoteConfig.getProvider().googleMapsKeyConfig

        public companion object {
            private const val searchUrlFormat =
                "https://maps.googleapis.com/maps/api/place/textsearch/json?query=%s&sensor=false&language=%s&inputtype=textquery&type=locality&fields=name,geometry&key=%s"
        }
    }

    /**
     * Implementations return an empty list when nothing matches and throw when they cannot be
     * used; search handles both cases.
     */
    public interface LocationProvider {

        public fun search(
            context: Context,
            query: String,
            locale: Locale,
            maxResults: Int,
        ): List<LocationOption>
    }

    public companion object {

        private fun fetchFeatures(
            context: Context,
            url: String,
            locale: Locale,
            maxResults: Int,
            defaultUa: Boolean = false,
        ): List<LocationOption> {
            val response = KustomHttp.createForUrl(context, url) {
                    it.acceptLanguage = locale.language
                    it.useDefaultUserAgent = defaultUa
                    it.minFreshMinutes = 1440
                }
                .parseJsonObject()
            // Throws IllegalArgumentException when the body is not a JSON object with a features
            // array, which search records as the provider's failure.
            require(response != null && response.has("features")) { "Response empty or not valid" }
            // A feature is kept only when properties.osm_value, or type when osm_value is absent,
            // is city, town or administrative; a feature without properties is dropped. GeoJSON
            // stores longitude first, hence coordinates[1] is passed as latitude. Duplicate labels
            // are removed before truncating, so the result holds up to maxResults distinct labels.
            return response
                .getAsJsonArray("features")
                .filter { feature ->
                    val prop = feature.getObjectProperty("properties")
                        ?.let {
                            it.getStringProperty("osm_value")
                                ?: it.getStringProperty("type")
                        }
                    prop in arrayOf("city", "town", "administrative")
                }
                .map { feature ->
                    feature.asJsonObject
                        .getAsJsonObject("geometry")
                        .getAsJsonArray("coordinates")
                        .map { it.asDouble }
                        .let { coordinates ->
                            feature.asJsonObject
                                .getAsJsonObject("properties")
                                .let { properties ->
                                    LocationOption.create(
                                        (properties.getStringProperty("display_name")
                                            ?: buildString {
                                                // Without display_name, the label is name plus any
                                                // non-empty state and country, e.g. name Lyon, state
                                                // Auvergne and empty country give "Lyon, Auvergne".
                                                // The label is then split into lines and trimmed,
                                                // purely numeric lines are dropped and at most three
                                                // lines are kept, so "Paris\n75001\nFrance" becomes
                                                // "Paris\nFrance".
                                                append(properties["name"].asString)
                                                    .appendIf(!properties.getStringProperty("state").isNullOrEmpty(),
                                                        ", " + properties.getStringProperty(
                                                            "state"))
                                                    .appendIf(!properties.getStringProperty("country")
                                                        .isNullOrEmpty(),
                                                        ", " + properties.getStringProperty(
                                                            "country"))
                                            })
                                            .split("\n")
                                            .map { it.trim() }
                                            .filter { it.toIntOrNull() == null }
                                            .take(3)
                                            .joinToString("\n"),
                                        coordinates[1],
                                        coordinates[0],
                                        "",
                                    )
                                }
                        }
                }
                .distinctBy { it.displayName }
                .take(maxResults)
        }
    }

    /**
     * Holds at most 100 keys and evicts the least recently used one.
     */
    private class SearchCache : LruCache<String, List<LocationOption>>(100)
}
