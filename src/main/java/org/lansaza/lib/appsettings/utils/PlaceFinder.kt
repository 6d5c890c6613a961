/*
 * Geocodes a free-text query into LocationOption results by trying several online place services
 * in turn. searchProviders walks a list of PlaceProvider instances and returns the first non-empty
 * answer. The Komoot and Nominatim providers share findFromGeoJsonUri, which filters GeoJSON
 * features to settlements and turns each into an option through parseFeature. The HERE and Google
 * providers parse their own JSON shapes and read API keys from a RemoteConfigKeysHolder. Each
 * provider is a lazily created singleton, so every call to the default list reuses the same
 * instances.
 */
package org.lansaza.lib.appsettings.utils

import android.content.Context
import android.net.Uri
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.appendIf
import org.lansaza.lib.extensions.isNetworkConnected
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.options.LocationOption
import org.lansaza.lib.remoteconfig.RemoteConfigKeysHolder
import org.lansaza.lib.utils.HttpClient
import org.lansaza.lib.utils.getObject
import org.lansaza.lib.utils.getString
import java.util.Locale

/**
 * Custom tool to retrieve places from online geocoding APIs
 */
object PlaceFinder {

    /**
     * Searches for places from different backends
     */
    fun searchProviders(
        context: Context,
        query: String,
        locale: Locale = Locale.getDefault(),
        limit: Int = 5,
        providers: List<PlaceProvider> = listOf(
            getKomootProvider(),
            getNominatimProvider(),
            getHereProvider(),
            getGoogleProvider()
        )
    ): List<LocationOption> {
        // The connectivity check runs before any provider is tried, so an offline device gets this
        // exception rather than one from a provider.
        if (!context.isNetworkConnected()) {
            throw IllegalArgumentException("Network not available")
        }
        // Holds the most recent provider failure. It is never cleared, so a failure followed only
        // by empty answers still ends in that exception.
        var exceptionToThrow : Exception? = null
        providers.forEach { provider ->
            try {
                // The return inside this inline lambda exits searchProviders itself, so later
                // providers are skipped as soon as one yields results. An empty list falls through
                // to the next provider.
                provider.find(
                    context,
                    query,
                    locale,
                    limit
                ).takeIf { it.isNotEmpty() }?.let {
                    return it
                }
            } catch (e: Exception) {
                AppLog.warning(
                    logTag(),
                    "Unable to use fetch location with provider: $provider",
                    e
                )
                exceptionToThrow = e
            }
        }
        // For example, with default providers and locale "es", Komoot throws because the language
        // is unsupported. If the others then return nothing, Komoot's exception is rethrown here.
        // If no provider threw, the caller gets an empty list instead.
        exceptionToThrow?.let {
            throw it
        }
        return emptyList()
    }

    interface PlaceProvider {
        fun find(context:Context, query: String, locale: Locale, limit: Int): List<LocationOption>
    }

    /**
     * The lazy delegate builds each provider only on its first getter call and keeps that one
     * instance afterwards.
     */
    private val PROVIDER_KOMOOT by lazy { PlaceProviderKomoot() }

    private val PROVIDER_NOMINATIM by lazy { PlaceProviderNominatim() }

    private val PROVIDER_HERE by lazy { PlaceProviderHere() }

    private val PROVIDER_GOOGLE by lazy { PlaceProviderGoogle() }

    fun getGoogleProvider() = PROVIDER_GOOGLE

    fun getHereProvider() = PROVIDER_HERE

    fun getKomootProvider() = PROVIDER_KOMOOT

    fun getNominatimProvider() = PROVIDER_NOMINATIM

    class PlaceProviderKomoot : PlaceProvider {

        companion object {
            private const val SEARCH_URL = "https://photon.komoot.io/api/?q=%s&lang=%s&limit=20"
            private val SUPPORTED_LANGUAGES = listOf("en", "fr", "de", "it")
        }

        override fun find(context: Context, query: String, locale: Locale, limit: Int): List<LocationOption> {
            // This check keeps Komoot to four languages. Any other language throws, and
            // searchProviders records the exception and moves on to the next provider.
            if (!SUPPORTED_LANGUAGES.contains(locale.language)) {
                throw IllegalArgumentException("Language ${locale.language} not supported, supported: $SUPPORTED_LANGUAGES")
            }
            // The query and language are percent-encoded so that spaces and reserved characters
            // survive in the URL. The result count in the URL is fixed, and the caller's limit is
            // applied only after filtering in findFromGeoJsonUri.
            val searchUrl = SEARCH_URL.format(Uri.encode(query), Uri.encode(locale.language), limit)
            return findFromGeoJsonUri(context, searchUrl, locale, limit)
        }

    }

    class PlaceProviderNominatim : PlaceProvider {

        companion object {
            private const val SEARCH_URL = "https://nominatim.openstreetmap.org/search/%s?format=geojson&limit=20&accept-language=%s"
        }

        override fun find(context: Context, query: String, locale: Locale, limit: Int): List<LocationOption> {
            val url = SEARCH_URL.format(Uri.encode(query), Uri.encode(locale.language), limit)
            return findFromGeoJsonUri(context, url, locale, limit)
        }

    }

    class PlaceProviderHere : PlaceProvider {

        companion object {
            private const val SEARCH_URL = "https://geocode.search.hereapi.com/v1/geocode?q=%s&lang=%s&apiKey=%s"
        }


        /**
         * The key holder is built once per provider instance, on the first search.
         */
        private val keysHolder by lazy {
            RemoteConfigKeysHolder {
                it.addKey("here_maps_key_main", "app")
            }
        }

        override fun find(context: Context, query: String, locale: Locale, limit: Int): List<LocationOption> {
            val url = SEARCH_URL.format(Uri.encode(query), Uri.encode(locale.language), Uri.encode(keysHolder.keys().key()))
            val response = HttpClient.httpCall(context, url) {
                language(locale.language)
                cache(false)
                cacheMinutes(60 * 24)
            }.data?.getAsJsonArray("items") ?: return emptyList()
            val results = mutableListOf<LocationOption>()
            // Each element is cast to JsonObject, and label, lat and lng are read without null
            // checks. A malformed item throws, and searchProviders catches the exception.
            response.map { it as JsonObject }.forEach { item:JsonObject ->
                val position = item.getAsJsonObject("position")
                val address = item.getAsJsonObject("address")
                results.add(
                    LocationOption.create(
                        key = address.get("label").asString,
                        lat = position.get("lat").asDouble,
                        lon = position.get("lng").asDouble,
                        alt = ""))
            }
            return results
        }

    }

    class PlaceProviderGoogle : PlaceProvider {

        companion object {
            private const val SEARCH_URL = "https://maps.googleapis.com/maps/api/place/textsearch/json?query=%s&sensor=false&language=%s&inputtype=textquery&type=locality&key=%s"
        }

        private val keysHolder by lazy {
            RemoteConfigKeysHolder {
                it.addIndexedKey("google_maps_key_alt", "rnd1", 0, 0)
                it.addKey("google_maps_key_main", "app")
            }
        }

        override fun find(context: Context, query: String, locale: Locale, limit: Int): List<LocationOption> {
            val url = SEARCH_URL.format(Uri.encode(query), Uri.encode(locale.language), Uri.encode(keysHolder.keys().key()))
            val response = HttpClient.httpCall(context, url) {
                language(locale.language)
                cache(false)
                cacheMinutes(60 * 24)
            }.data?.getAsJsonArray("results") ?: return emptyList()
            val results = mutableListOf<LocationOption>()
            response.map { it as JsonObject }.forEach { item:JsonObject ->
                val location = item.getAsJsonObject("geometry").getAsJsonObject("location")
                results.add(
                    LocationOption.create(
                        key = item.get("name").asString,
                        lat = location.get("lat").asDouble,
                        lon = location.get("lng").asDouble,
                        alt = ""))
            }

            return results
        }

    }

    /**
     * Builds one option from a GeoJSON feature. The label is display_name when present, otherwise
     * name, with state and country offered through appendIf only when they are non-empty.
     */
    private fun parseFeature(root: JsonElement): LocationOption {
        val coords = root.asJsonObject.getAsJsonObject("geometry").getAsJsonArray("coordinates")
            .map { it.asDouble }
        val properties = root.asJsonObject.getAsJsonObject("properties")
        var name = properties.getString("display_name")
        if (name == null) {
            name = StringBuilder()
                .append(properties.get("name").asString)
                .appendIf(!properties.getString("state").isNullOrEmpty(), ", ${properties.getString("state")}")
                .appendIf(!properties.getString("country").isNullOrEmpty(), ", ${properties.getString("country")}")
                .toString()
        }
        // Keep at most three lines, skipping purely numeric ones
        name = name.split("\n")
            .map { it.trim() }
            .filter { it.toIntOrNull() == null }
            .take(3)
            .joinToString("\n")
        // GeoJSON coordinates are ordered longitude first, so index 1 is latitude and index 0 is
        // longitude.
        return LocationOption.create(
            key = name,
            lat = coords[1],
            lon = coords[0],
            alt = ""
        )
    }

    private fun findFromGeoJsonUri(context: Context, url: String, locale: Locale, limit: Int): List<LocationOption> {
        val result = mutableListOf<LocationOption>()

        val root = HttpClient.httpCall(context, url) {
            language(locale.language)
            cache(false)
            cacheMinutes(60 * 24)
        }.data
        // Unlike the HERE and Google providers, a missing body or features array throws here
        // rather than returning empty.
        if (root == null || !root.has("features")) {
            throw IllegalArgumentException("Response empty or not valid")
        }
        val listOfFeatures: JsonArray = root.getAsJsonArray("features")
        listOfFeatures.forEach { feature ->
            val properties = feature.getObject("properties")
            val type = properties?.let {
                // The osm_value property is preferred, with type as the fallback. A feature with
                // no properties or neither field is skipped.
                it.getString("osm_value") ?: it.getString("type")
            }
            if (type == "city" || type == "town" || type == "administrative") {
                result.add(parseFeature(feature))
            }
        }
        // Duplicates are removed by key before the limit is applied. For example, 7 matching
        // features with two sharing a label give 6 options, and a limit of 5 then keeps the first
        // 5 in response order.
        return result.distinctBy { it.getKey() }.take(limit)
    }
}
