package org.lansaza.api.preset

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import java.io.InputStream
import java.io.InputStreamReader
import java.util.zip.ZipInputStream

/**
 * The preset_info block of a preset: what the preset is, who made it, the format version and the
 * size it was made for.
 */
data class PresetInfo @JvmOverloads constructor(
    val title: String = "",
    val description: String = "",
    val author: String = "",
    val email: String = "",
    val archive: String = "",
    val features: String = "",
    val version: Int = 0,
    val versionReq: Int = 0,
    val width: Int = 0,
    val height: Int = 0,
    val rows: Int = 0,
    val columns: Int = 0,
    val flags: Int = 0,
    val isSave: Boolean = false,
    val id: String = "",
    val xScreens: Int = 0,
    val yScreens: Int = 0,
    val isLocked: Boolean = false,
    val isMissingFonts: Boolean = false
) {
    fun withVersion(version: Int): PresetInfo = copy(version = version)

    fun withSize(width: Int, height: Int): PresetInfo = copy(width = width, height = height)

    fun withAuthor(author: String?): PresetInfo = copy(author = author ?: "")

    fun withEmail(email: String?): PresetInfo = copy(email = email ?: "")

    /**
     * The info as written into an exported archive: the local archive path stays behind.
     */
    fun forExport(): PresetInfo = copy(archive = "")

    /**
     * The info as written into a saved config.
     */
    fun forSerialization(): PresetInfo = copy()

    fun toJson(): String = GSON.toJson(this)

    fun toJsonTree(): JsonObject = GSON.toJsonTree(this).asJsonObject

    class Builder() {
        private var info = PresetInfo()

        /**
         * Reads the info of a preset archive: the preset_info block of its config JSON entry.
         */
        constructor(zipInputStream: ZipInputStream) : this() {
            var entry = zipInputStream.nextEntry
            while (entry != null) {
                if (!entry.isDirectory && entry.name.endsWith(".json")) {
                    fromStream(zipInputStream)?.let { info = it }
                    break
                }
                entry = zipInputStream.nextEntry
            }
        }

        constructor(json: String) : this() {
            fromJson(json)?.let { info = it }
        }

        fun withTitle(title: String?) = apply { info = info.copy(title = title ?: "") }
        fun withDescription(description: String?) = apply { info = info.copy(description = description ?: "") }
        fun withAuthor(author: String?) = apply { info = info.copy(author = author ?: "") }
        fun withEmail(email: String?) = apply { info = info.copy(email = email ?: "") }
        fun build(): PresetInfo = info
    }

    companion object {
        const val PRESET_INFO_KEY = "preset_info"
        private val GSON = Gson()

        @JvmStatic
        fun fromJson(json: String?): PresetInfo? {
            if (json.isNullOrBlank()) return null
            return try {
                GSON.fromJson(json, PresetInfo::class.java)?.normalized()
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Reads the preset_info block of a preset JSON stream without reading the rest; the
         * stream is left open.
         */
        @JvmStatic
        fun fromStream(stream: InputStream): PresetInfo? {
            return try {
                val reader = JsonReader(InputStreamReader(stream, Charsets.UTF_8))
                reader.beginObject()
                while (reader.hasNext()) {
                    if (reader.nextName() == PRESET_INFO_KEY && reader.peek() == JsonToken.BEGIN_OBJECT) {
                        return GSON.fromJson<PresetInfo>(reader, PresetInfo::class.java)?.normalized()
                    }
                    reader.skipValue()
                }
                null
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Gson leaves fields that the JSON lacks null, whatever Kotlin declares.
         */
        @Suppress("SENSELESS_COMPARISON")
        private fun PresetInfo.normalized(): PresetInfo = copy(
            title = title ?: "",
            description = description ?: "",
            author = author ?: "",
            email = email ?: "",
            archive = archive ?: "",
            features = features ?: "",
            id = id ?: ""
        )
    }
}
