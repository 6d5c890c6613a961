/*
 * Caches one provider per config key and rebuilds it when the underlying remote config has been
 * updated since the provider was made. Each public getter names a key and a factory. getOrFetch
 * reuses the cached provider or calls the factory, and the getter returns that provider's config
 * source. Each entry class snapshots lastUpdateTime as its cache time and builds its source once
 * from RemoteConfigGroups, adding groups in the order shown.
 */
package org.lansaza.lib.remoteconfig

/**
 * Caches the [RemoteConfigProvider] entries built from a [RemoteConfig]
 */
class RemoteConfigValues
    constructor(
        private val remoteConfig: RemoteConfig,
    ) {
        // Keyed by the names in the companion object; guarded by the lock in getOrFetch.
        private val entries = LinkedHashMap<String, RemoteConfigProvider>()

        val kustomRocksApiConfig: RemoteConfigSource
            get() = getOrFetch(kustomRocksApiName) { newKustomRocksApiEntry(this) }.config

        // Uses the same cache key as kustomRocksApiConfig, so both getters share one slot. The two
        // entry classes build the same single group, so the resulting source is alike either way.
        val kustomRocksApiAltConfig: RemoteConfigSource
            get() = getOrFetch(kustomRocksApiName) { newKustomRocksApiAltEntry(this) }.config

        // Cached under the main key name but built by the alt entry, which adds the alt group
        // before the main one.
        val googleMapsKeyConfig: RemoteConfigSource
            get() = getOrFetch(googleMapsKeyMainName) { newGoogleMapsKeyAltEntry(this) }.config

        val dataAltOneConfig: RemoteConfigSource
            get() = getOrFetch(dataAltOneMainName) { newDataAltOneEntry(this) }.config

        val dataAltFiveConfig: RemoteConfigSource
            get() = getOrFetch(dataAltFiveMainName) { newDataAltFiveEntry(this) }.config

        val timezoneSearchConfig: RemoteConfigSource
            get() = getOrFetch(timezoneSearchName) { newTimezoneSearchEntry(this) }.config

        // Locks on this instance so the check and replace are atomic, and factories run inside the
        // lock.
        private fun getOrFetch(
            key: String,
            fetch: () -> RemoteConfigProvider,
        ): RemoteConfigProvider {
            synchronized(this) {
                var entry = entries[key]
                // An entry is rebuilt when it is missing or when its cache time is older than the
                // current update time. An entry cached at 100 with lastUpdateTime 150 is rebuilt;
                // at 150 it is reused.
                if (entry == null || entry.cacheTime < remoteConfig.lastUpdateTime) {
                    entry = fetch()
                    entries.put(key, entry)
                }
                return entry
            }
        }

        private class KustomRocksApiEntry(values: RemoteConfigValues) : RemoteConfigProvider {
            /**
             * Read before config is built; if the remote config updates in between, this older
             * time makes the next getOrFetch rebuild the entry.
             */
            private val cacheTime: Long = values.remoteConfig.lastUpdateTime

            override fun getCacheTime(): Long = cacheTime

            private val config: RemoteConfigSource = RemoteConfigGroups
                .Builder(values.remoteConfig)
                .addGroup(kustomRocksApiName, "app")
                .build()

            override fun getConfig(): RemoteConfigSource = config
        }

        private class KustomRocksApiAltEntry(values: RemoteConfigValues) : RemoteConfigProvider {
            private val cacheTime: Long = values.remoteConfig.lastUpdateTime

            override fun getCacheTime(): Long = cacheTime

            private val config: RemoteConfigSource = RemoteConfigGroups
                .Builder(values.remoteConfig)
                .addGroup(kustomRocksApiName, "app")
                .build()

            override fun getConfig(): RemoteConfigSource = config
        }

        private class GoogleMapsKeyAltEntry(values: RemoteConfigValues) : RemoteConfigProvider {
            private val cacheTime: Long = values.remoteConfig.lastUpdateTime

            override fun getCacheTime(): Long = cacheTime

            private val config: RemoteConfigSource = RemoteConfigGroups
                .Builder(values.remoteConfig)
                .addGroupWithRange(googleMapsKeyAltName, "rnd1", 0, 0)
                .addGroup(googleMapsKeyMainName, "app")
                .build()

            override fun getConfig(): RemoteConfigSource = config
        }

        private class DataAltOneEntry(values: RemoteConfigValues) : RemoteConfigProvider {
            private val cacheTime: Long = values.remoteConfig.lastUpdateTime

            override fun getCacheTime(): Long = cacheTime

            /**
             * Adds two ranged groups over the same rnd key, labelled rnd1 and rnd2 with different
             * range arguments, before the main app group.
             */
            private val config: RemoteConfigSource = RemoteConfigGroups
                .Builder(values.remoteConfig)
                .addGroupWithRange(dataAltOneRndName, "rnd1", 1, 0)
                .addGroupWithRange(dataAltOneRndName, "rnd2", 1, 1)
                .addGroup(dataAltOneMainName, "app")
                .build()

            override fun getConfig(): RemoteConfigSource = config
        }

        private class DataAltFiveEntry(values: RemoteConfigValues) : RemoteConfigProvider {
            private val cacheTime: Long = values.remoteConfig.lastUpdateTime

            override fun getCacheTime(): Long = cacheTime

            /**
             * Same shape as GoogleMapsKeyAltEntry: one ranged rnd1 group, then the main app group.
             */
            private val config: RemoteConfigSource = RemoteConfigGroups
                .Builder(values.remoteConfig)
                .addGroupWithRange(dataAltFiveRndName, "rnd1", 0, 0)
                .addGroup(dataAltFiveMainName, "app")
                .build()

            override fun getConfig(): RemoteConfigSource = config
        }

        private class TimezoneSearchEntry(values: RemoteConfigValues) : RemoteConfigProvider {
            private val cacheTime: Long = values.remoteConfig.lastUpdateTime

            override fun getCacheTime(): Long = cacheTime

            private val config: RemoteConfigSource = RemoteConfigGroups
                .Builder(values.remoteConfig)
                .addGroup(timezoneSearchName, "app")
                .build()

            override fun getConfig(): RemoteConfigSource = config
        }

        companion object {
            /**
             * These names are used as cache keys in entries, as group names for the builder, or
             * both.
             */
            private const val googleMapsKeyMainName = "google_maps_key_main"
            private const val googleMapsKeyAltName = "google_maps_key_alt"
            private const val kustomRocksApiName = "kustom_rocks_api"
            private const val dataAltOneMainName = "data_alt_one_main"
            private const val dataAltOneRndName = "data_alt_one_rnd"
            private const val dataAltFiveMainName = "data_alt_five_main"
            private const val dataAltFiveRndName = "data_alt_five_rnd"
            private const val timezoneSearchName = "tz_search_timezonedb"

            /**
             * Factories passed to getOrFetch as lambdas; each builds a fresh entry, capturing the
             * current update time.
             */
            private fun newGoogleMapsKeyAltEntry(values: RemoteConfigValues): RemoteConfigProvider {
                return GoogleMapsKeyAltEntry(values)
            }

            private fun newDataAltOneEntry(values: RemoteConfigValues): RemoteConfigProvider {
                return DataAltOneEntry(values)
            }

            private fun newDataAltFiveEntry(values: RemoteConfigValues): RemoteConfigProvider {
                return DataAltFiveEntry(values)
            }

            private fun newTimezoneSearchEntry(values: RemoteConfigValues): RemoteConfigProvider {
                return TimezoneSearchEntry(values)
            }

            private fun newKustomRocksApiEntry(values: RemoteConfigValues): RemoteConfigProvider {
                return KustomRocksApiEntry(values)
            }

            private fun newKustomRocksApiAltEntry(values: RemoteConfigValues): RemoteConfigProvider {
                return KustomRocksApiAltEntry(values)
            }
        }
    }
