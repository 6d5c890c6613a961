/*
 * Keeps watch settings as strings through the base provider: the refresh rate, the current space
 * id, the sync modes, the nodes chosen for syncing and per-node info. Node info is one JSON map
 * under KEY_NODES_INFO that is read and rewritten whole on each put. Sync nodes are kept as a
 * comma-joined "id:name" string. The refresh interval taken from the rate is cached in memory
 * until onChanged clears it.
 */
package org.lansaza.config

import android.content.Context
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import org.lansaza.config.provider.BaseConfigProvider
import org.lansaza.lib.extensions.nullIfBlank
import org.lansaza.lib.options.RefreshRate
import org.lansaza.lib.options.WatchSyncMode
import org.lansaza.lib.utils.LazyValue

class WatchConfig private constructor(context: Context) : BaseConfigProvider(context, true) {

    /**
     * The constructor is private and passed here by reference, so instances are obtained through
     * the companion's get.
     */
    companion object : LazyValue<WatchConfig, Context>(::WatchConfig) {
        const val KEY_REFRESH_RATE = "settings_refresh_rate"
        const val KEY_SYNC_NODES = "settings_sync_nodes"
        const val KEY_CURRENT_SPACE_ID = "settings_current_space_id"
        const val KEY_NODES_INFO = "settings_nodes_info"
        const val KEY_SYNC_DATA_MODE = "settings_sync_data_mode"
        const val KEY_SYNC_GLOBALS_MODE = "settings_sync_globals_mode"
        const val KEY_PICK_DEVICES = "settings_pick_devices"

        val defaultSize: WatchSize = WatchSize(720, 1.0f)
    }

    @Serializable
    data class NodeInfo(
        @SerialName("id") val id: String,
        @SerialName("network_available") val networkAvailable: Boolean = true,
        @SerialName("last_rsync") val lastRsync: Long = 0L
    )

    /**
     * Container for [NodeInfo] information for all previously saved nodes.
     */
    @Serializable
    private data class NodeInfoMap(
        @SerialName("nodes") val nodes: Map<String, NodeInfo> = emptyMap()
    )

    data class WatchSize(val width: Int, val scaling: Float)


    /**
     * Null means the interval still has to be computed.
     */
    private var cachedRefreshMillis: Long? = null

    /**
     * Loads the [NodeInfo] map from the [KEY_NODES_INFO] stored string
     */
    private fun loadNodeInfoMap(): NodeInfoMap {
        // Blank or undecodable text gives an empty map, so the next putNodeInfo writes a map that
        // holds only its own entry.
        return getString(KEY_NODES_INFO)
            .nullIfBlank()
            ?.let {
                try {
                    json.decodeFromString<NodeInfoMap>(it)
                } catch (e: Exception) {
                    null
                }
            }
            ?: NodeInfoMap()
    }

    fun setRefreshRate(value: RefreshRate) {
        setString(KEY_REFRESH_RATE, value.toString())
    }

    fun setCurrentSpaceId(spaceId: Int) {
        setString(KEY_CURRENT_SPACE_ID, spaceId.toString())
    }

    fun getCurrentSpaceId(): Int {
        // Missing or non-numeric text reads as 0, and hasCurrentSpace tells this apart from a
        // stored 0.
        return getString(KEY_CURRENT_SPACE_ID).toIntOrNull() ?: 0
    }

    fun hasCurrentSpace(): Boolean {
        return getString(KEY_CURRENT_SPACE_ID).toIntOrNull() != null
    }

    fun getSyncDataMode(): WatchSyncMode {
        return getEnum<WatchSyncMode>(KEY_SYNC_DATA_MODE)
    }

    fun getSyncGlobalsMode(): WatchSyncMode {
        return getEnum<WatchSyncMode>(KEY_SYNC_GLOBALS_MODE)
    }

    fun putNodeInfo(nodeId: String, nodeInfo: NodeInfo) {
        // Putting an id that is already present replaces its entry.
        setString(KEY_NODES_INFO, loadNodeInfoMap().let {
            json.encodeToString(it.copy(nodes = it.nodes + (nodeId to nodeInfo)))
        })
    }

    fun getNodeInfo(nodeId: String): NodeInfo {
        // An unknown id gets a default NodeInfo that is not saved.
        return loadNodeInfoMap().nodes[nodeId] ?: NodeInfo(nodeId)
    }

    fun getRefreshRate(): RefreshRate {
        return getEnum<RefreshRate>(KEY_REFRESH_RATE)
    }

    /**
     * Sync nodes are stored as a comma separated list of "id:name" pairs
     */
    fun getSyncNodes(): Map<String, String> {
        // For example, "a:Phone, b:Tab" is split and trimmed to "a:Phone" and "b:Tab", then each
        // piece is cut at its first colon, giving a→Phone and b→Tab. A piece with no colon maps
        // its whole text to itself, and a repeated id keeps its last name.
        return getString(KEY_SYNC_NODES)
            .nullIfBlank()
            ?.split(",")
            ?.mapNotNull {
                return@mapNotNull it.trim().nullIfBlank()
            }
            ?.associate { nodeData ->
                Pair(nodeData.substringBefore(":"), nodeData.substringAfter(":"))
            } ?: emptyMap()
    }

    fun toggleSyncNode(nodeId: String, nodeName: String) {
        val nodes = getSyncNodes().toMutableMap()
        // An id that is already selected is removed whatever name is passed.
        if (nodes.containsKey(nodeId)) {
            nodes.remove(nodeId)
        } else {
            nodes.put(nodeId, nodeName)
        }
        // An empty map is stored as an empty string, which reads back as no nodes.
        setString(KEY_SYNC_NODES, nodes.map { "${it.key}:${it.value}" }.joinToString(","))
    }

    override fun onChanged() {
        cachedRefreshMillis = null
    }

    fun getWatchRefreshMillis(): Long {
        // The interval is computed once from the stored rate and reused until onChanged resets the
        // cache.
        return cachedRefreshMillis ?: let {
            val res = getEnum<RefreshRate>(KEY_REFRESH_RATE)
                .watchInteractiveRefreshMillis
            cachedRefreshMillis = res
            res
        }
    }

    fun getActiveSpaceKey(spaceId: PresetSpace): String {
        return spaceId.presetVariant.formatLocalConfigDataName(spaceId.spaceId, "active")
    }
}
