/*
 * Holds string key-value entries in a map built for concurrent access.
 */
package config.remote

import java.util.concurrent.ConcurrentHashMap

data class ConfigKeys(
    val entries: ConcurrentHashMap<String, String> = ConcurrentHashMap()
)
