/*
 * Writes one JSON object with two members, preset_info and preset_root, to a stream it does not
 * close. The constructor builds the info from the builder's info plus derived fields: feature
 * flags, format version 15, the app's version code as the required version, and the size and
 * screen grid. serialize writes the info tree, then passes the same JsonWriter to the module's
 * getSettingsCopy with the exclusion set and encryption label. The Builder sets encryption from
 * the module's read-only state unless withEncrypt overrides it.
 */
package org.lansaza.lib.render

import com.google.gson.JsonElement
import com.google.gson.stream.JsonWriter
import java.io.BufferedWriter
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.util.Collections
import org.lansaza.api.preset.PresetInfo
import org.lansaza.lib.AppLog
import org.lansaza.lib.AppUtils
import org.lansaza.lib.utils.DebugInfoCollector

/**
 * Serializes a module tree and its preset info as JSON to an output stream
 */
class PresetSerializer private constructor(builder: Builder) {

    private val presetInfo: PresetInfo

    private val renderModule = builder.renderModule
    private val outputStream = builder.outputStream
    private val keepLocalData = builder.keepLocalData
    private val stripInternalId = builder.stripInternalId
    private val stripInternalArchive = builder.stripInternalArchive
    private val encrypt = builder.encrypt
    private val prettyPrint = builder.prettyPrint
    private val keepDefaults = builder.keepDefaults

    /**
     * The label is non-null only when encryption is on and the module is an EncryptedModule. It is
     * recomputed on each access, and its nullness is also passed as a separate flag.
     */
    private val presetLabel: String?
        get() = if (encrypt && renderModule is EncryptedModule) {
            renderModule.getPresetLabel(presetInfo)
        } else null

    init {
        // Generate the info
        var info = builder.presetInfo
        info = info.copy(
                features = renderModule.featureFlags.toFlagString(),
                version = 15,
                versionReq = AppUtils.getVersionCode(renderModule.context))
        // Root layers take their size and screen grid from the render state. Any other module uses
        // its view size with rows and columns set to 0.
        info = if (renderModule is RootLayerModule) {
            val state = renderModule.kContext.renderState
            val columns = state.getScreenCountX()
            val rows = state.getScreenCountY()
            info.copy(width = state.width, height = state.height,
                    rows = rows,
                    columns = columns)
        } else {
            info.copy(width = renderModule.view.width, height = renderModule.view.height,
                    rows = 0,
                    columns = 0)
        }
        // forSerialization runs last, so it sees the size and version fields set above.
        presetInfo = info.forSerialization()
    }

    @Throws(PresetException::class)
    fun serialize() {
        System.currentTimeMillis()
        val jsonTree = AppUtils.getGson().getAdapter(JsonElement::class.java)
        // Keys named here are left out of the module tree. An empty set keeps them all.
        val exclusions = HashSet<String>()
        if (stripInternalId) {
            exclusions.add("internal_id")
        }
        if (stripInternalArchive) {
            exclusions.add("internal_archive")
        }
        try {
            // The writer is flushed but not closed, which leaves the caller's stream, such as an
            // open zip entry, usable afterwards. Without the flush, data would stay in the
            // BufferedWriter.
            val writer = JsonWriter(BufferedWriter(OutputStreamWriter(outputStream)))
            if (prettyPrint) {
                writer.setIndent("  ")
            }
            writer.beginObject()
            writer.name("preset_info")
            jsonTree.write(writer, presetInfo.toJsonTree())
            writer.name("preset_root")
            renderModule.getSettingsCopy(writer,
                    Collections.unmodifiableSet(exclusions),
                    presetLabel,
                    presetLabel == null,
                    keepDefaults,
                    keepLocalData)

            writer.endObject()
            writer.flush()

            System.currentTimeMillis()
        } catch (e: Exception) {
            DebugInfoCollector.reportException(renderModule.context, e)
            throw PresetException(e.message)
        }

    }

    class Builder(val renderModule: RenderModule, presetInfo: PresetInfo, val outputStream: OutputStream) {
        var presetInfo: PresetInfo = presetInfo
            private set
        var encrypt: Boolean
            private set
        var keepLocalData: Boolean = false
            private set
        var stripInternalId: Boolean = false
            private set
        var stripInternalArchive: Boolean = false
            private set
        var prettyPrint: Boolean = false
            private set
        var keepDefaults: Boolean = false
            private set

        init {
            // Read-only root layer and komponent modules default to encrypted output, and every
            // other module defaults to plain output.
            encrypt = when (renderModule) {
                is RootLayerModule -> renderModule.isReadOnly
                is KomponentModule -> renderModule.isReadOnly
                else -> false
            }
        }

        /**
         * A null archive is stored as an empty string.
         */
        fun withArchive(s: String?): Builder {
            this.presetInfo = presetInfo.copy(archive = s ?: "")
            return this
        }

        fun withStripInternalId(e: Boolean): Builder {
            this.stripInternalId = e
            return this
        }

        fun assignStripInternalId(e: Boolean) {
            this.stripInternalId = e
        }

        fun withStripInternalArchive(f: Boolean): Builder {
            this.stripInternalArchive = f
            return this
        }

        fun assignStripInternalArchive(f: Boolean) {
            this.stripInternalArchive = f
        }

        /**
         * Replaces the info's flags outright. The constructor copies flags through unchanged.
         */
        fun withPresetFlags(i: Int): Builder {
            this.presetInfo = presetInfo.copy(flags = i)
            return this
        }

        fun withKeepDefaults(h: Boolean): Builder {
            this.keepDefaults = h
            return this
        }

        fun assignKeepDefaults(h: Boolean) {
            this.keepDefaults = h
        }

        fun assignPresetInfo(c: PresetInfo) {
            this.presetInfo = c
        }

        fun withPrettyPrint(i: Boolean): Builder {
            this.prettyPrint = i
            return this
        }

        fun assignPrettyPrint(i: Boolean) {
            this.prettyPrint = i
        }

        fun withEncrypt(g: Boolean): Builder {
            this.encrypt = g
            return this
        }

        fun assignEncrypt(g: Boolean) {
            this.encrypt = g
        }

        fun withKeepLocalData(d: Boolean): Builder {
            this.keepLocalData = d
            return this
        }

        fun assignKeepLocalData(d: Boolean) {
            this.keepLocalData = d
        }

        fun build(): PresetSerializer {
            return PresetSerializer(this)
        }
    }

    companion object {
        private val TAG = AppLog.tagFor(PresetSerializer::class.java)
    }

}
