/*
 * Writes a module's settings object into an open JsonWriter. It finds the module from the object's
 * "internal_id" value and writes only the keys that the module's spec still defines. writeSettings
 * drops keys in the removal set and skips values the setting already matches, unless the setting
 * always serializes. It can also rewrite file references to provider URIs through
 * resolveProviderUris. Each value is written with a shared Gson JsonElement adapter that is built
 * on first use. Only name/value pairs are emitted, so the caller must already have the writer
 * positioned inside an object.
 */
package org.lansaza.lib.render

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.Strictness
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonWriter
import java.io.IOException
import org.lansaza.lib.AppLog
import org.lansaza.lib.KContext
import org.lansaza.lib.KFile
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.serialization.GsonProvider
import org.lansaza.lib.utils.DebugInfoCollector
import org.lansaza.lib.utils.JsonUtils

internal object RenderModuleSettingsWriter {

    /**
     * Built once, on first access through jsonElementAdapter, and reused by every later call.
     */
    private val adapterLazy = lazy { createAdapter() }

    fun createAdapter(): TypeAdapter<*> =
        GsonProvider.gson.getAdapter(JsonElement::class.java)

    @JvmStatic
    @Throws(IOException::class)
    fun writeSettings(
        kContext: KContext,
        sourceSettings: JsonObject,
        writer: JsonWriter,
        keysToRemove: Set<String>,
        skipInternalId: Boolean,
        useProviderUris: Boolean,
    ) {
        // Lenient mode lets the writer accept values that strict mode rejects, such as NaN or
        // infinite numbers.
        writer.strictness = Strictness.LENIENT
        // If there is no "internal_id" string, or no module matches it, nothing is written at all.
        val id = JsonUtils.getString(sourceSettings, "internal_id") ?: return
        val module = kContext.getModule(id) ?: return
        val spec = module.getSpec()
        for ((key, originalJson) in sourceSettings.entrySet()) {
            // A listed key is dropped unless it is "internal_id" on a GlobalsLayerModule with
            // skipInternalId set; only that combination lets the id go on to the spec lookup.
            if (key in keysToRemove && (key != "internal_id" || module !is GlobalsLayerModule || !skipInternalId)) {
                // Skip
                continue
            }
            val setting = spec.findSetting(module, key)
            // Keys the spec no longer defines are dropped; "internal_id" also ends up here when
            // the spec has no such setting, but without a warning.
            if (setting == null) {
                if (key != "internal_id") {
                    AppLog.warning(logTag, "Purging non existing key: $key")
                }
                continue
            }
            // Unless the setting always serializes, skip values it already matches
            if (setting.serializeDefault || !setting.matchesValue(
                    module,
                    originalJson
                )
            ) {
                // The name is written before it is known whether the value will serialize, so the
                // catch below must still emit a value.
                writer.name(key)
                val value = if (useProviderUris) {
                    resolveProviderUris(key, originalJson)
                } else {
                    originalJson
                }
                try {
                    jsonElementAdapter.write(writer, value)
                } catch (e: IllegalArgumentException) {
                    AppLog.e(logTag, "Error writing setting: $key=$value", e)
                    DebugInfoCollector.reportException(kContext.applicationContext, e)
                    // Writing 0 gives the pending name a value, so the surrounding JSON stays well
                    // formed.
                    jsonElementAdapter.write(writer, JsonPrimitive(0))
                }
            }
        }
    }

    /**
     * Turns file reference strings into provider URI strings. For "globals_list" it checks each
     * inner object's string entries, one level deep; for any other key it converts only a
     * top-level string; everything else comes back unchanged.
     */
    private fun resolveProviderUris(key: String, originalJson: JsonElement): JsonElement {
        return if (key == "globals_list" && originalJson.isJsonObject) {
            val globalListAsJson = originalJson.asJsonObject
            val resultJson = JsonObject()
            for (globalObjectKey in globalListAsJson.keySet()) {
                // Each global entry is read as an object, and each of its values as a primitive.
                val globalObject = globalListAsJson.get(globalObjectKey).asJsonObject
                val resultGlobalObject = JsonObject()
                for (subKey in globalObject.keySet()) {
                    val element = globalObject.getAsJsonPrimitive(subKey)
                    if (!element.isString || !KFile.isKfileString(element.asString)) {
                        resultGlobalObject.add(subKey, element)
                    } else {
                        val value = element.asString
                        val uri = KFile.KFileBuilder(value)
                            .build()
                            .withProviderAuthority()
                            .uriString
                        resultGlobalObject.addProperty(subKey, uri)
                    }
                }
                resultJson.add(globalObjectKey, resultGlobalObject)
            }
            resultJson
        } else if (originalJson.isJsonPrimitive && originalJson.asJsonPrimitive.isString && KFile.isKfileString(
                originalJson.asString
            )
        ) {
            val value = originalJson.asString
            val asJson = KFile.KFileBuilder(value)
                .build()
                .withProviderAuthority()
                .uriString
            JsonPrimitive(asJson)
        } else {
            originalJson
        }
    }

    /**
     * Unchecked cast: the adapter was obtained for JsonElement, so the wildcard type is narrowed
     * back to it here.
     */
    private val jsonElementAdapter: TypeAdapter<JsonElement>
        get() = adapterLazy.value as TypeAdapter<JsonElement>
}
