/*
 * Keeps a flow's shared key-value state in a concurrent map; typed reads fall back to a default,
 * and null writes remove keys.
 */
package org.lansaza.lib.render.flows

import java.util.concurrent.ConcurrentHashMap

class RenderFlowState(
    val state: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
) {

    inline fun <reified T : Any> getOrDefault(id: String, default: T): T {
        // A stored value of another type yields the default instead of throwing.
        return (state[id] as? T) ?: default
    }

    fun <T : Any> putOrRemove(id: String, value: T?) {
        value?.let { state[id] = it } ?: state.remove(id)
    }
}
