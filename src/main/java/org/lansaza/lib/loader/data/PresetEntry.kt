package org.lansaza.lib.loader.data

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import org.lansaza.api.preset.PresetInfo
import org.lansaza.lib.serialization.toJson
import java.io.IOException
import java.util.EnumSet

/**
 * A preset stored as a file inside a [DocumentPack].
 * Its metadata is read from the config json inside the preset archive.
 */
abstract class PresetEntry(
    pack: DocumentPack,
    private val file: DocumentFile,
    private val path: String
) : PackLoader(pack) {

    private val fileLastModified: Long = file.lastModified()
    private var archiveLastModified: Long = 0
    private var presetInfo: PresetInfo? = null

    // Value read from the archive once available, the file's own value otherwise
    private val effectiveLastModified: Long get() = if (archiveLastModified > 0) archiveLastModified else fileLastModified
    override fun getDescription(context: Context): String = presetInfo?.description.orEmpty()

    override fun getLastModified(context: Context): Long = effectiveLastModified

    @Throws(IOException::class)
    override fun readMeta(context: Context): String {
        val configUri = ArchiveUri.createSdcard(
            path,
            getVariant().configJsonFileName,
            effectiveLastModified,
        )
        // The uri above uses the value known before this read, so the first call uses the file's
        // own value. A zero result leaves archiveLastModified unset, so the next call retries.
        if (archiveLastModified == 0L) {
            archiveLastModified = configUri.getLastModified(context)
        }
        // The stream is closed even if parsing throws. A null parse result falls back to an info
        // named after the file, or empty when it has no name.
        return configUri.openStream(context).use {
            PresetInfo.fromStream(it)
                ?: PresetInfo(file.name ?: "")
        }.toJson()
    }

    override fun applyMeta(value: String) {
        this.presetInfo = PresetInfo.fromJson(value)
    }

    override fun getFeatures(): EnumSet<PresetFeatureEnum> {
        return presetInfo?.let { PresetFeatureEnum.fromPresetInfo(it) } ?: super.getFeatures()
    }

    override fun getSubtitle(context: Context): String = ArchiveUri
        .createSdcard(path, getVariant().getThumbFileName(context), effectiveLastModified)
        .toString()

    override fun getTitle(context: Context): String = presetInfo?.title ?: file.name.orEmpty()

    override fun getSourceUri(): Uri {
        return ArchiveUri.createSdcard(path, "", effectiveLastModified).uri
    }

    fun refresh() {
        file.exists()
    }
}
