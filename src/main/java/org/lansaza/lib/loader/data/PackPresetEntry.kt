/*
 * Represents one preset asset inside an APKPresetPack, addressed by its asset path. Its source URI
 * is computed lazily, once, from the pack's authority, package and update time at first access, so
 * a later change to the pack's time does not alter it. Until applyMeta runs, the title falls back
 * to the file path, the description to empty and the features to the parent class default.
 */
package org.lansaza.lib.loader.data

import android.content.Context
import android.net.Uri
import androidx.annotation.WorkerThread
import org.lansaza.api.preset.PresetInfo
import org.lansaza.lib.serialization.toJson
import java.io.IOException
import java.util.EnumSet

/**
 * One preset file inside a APKPresetPack. Metadata is filled in by readMeta on a worker thread,
 * then stored through applyMeta.
 */
class PackPresetEntry(override val pack: APKPresetPack, private val file: String) :
    PackLoader(pack) {

    private var presetInfo: PresetInfo? = null
    private var cachedLastModified: Long = 0L
    private val uriLazy = lazy {
        ArchiveUri.create(
            pack.getAuthority(),
            pack.getPackageName(),
            file,
            pack.getLastUpdateTime()
        ).uri
    }

    override fun getParent(): APKPresetPack = pack
    override fun getDescription(context: Context): String {
        return presetInfo?.description ?: ""
    }

    override fun getLastModified(context: Context): Long {
        // cachedLastModified holds the archive's time. While it is 0, the pack's own time is
        // used.
        return if (cachedLastModified > 0) cachedLastModified else pack.getLastModified(context)
    }

    override fun getFeatures(): EnumSet<PresetFeatureEnum> {
        return presetInfo?.let { PresetFeatureEnum.fromPresetInfo(it) } ?: super.getFeatures()
    }

    override fun getSubtitle(context: Context): String {
        return ArchiveUri.create(
            pack.getAuthority(),
            pack.getPackageName(),
            file,
            pack.getLastUpdateTime(),
            getVariant().getThumbFileName(context)
        ).toString()
    }

    override fun getTitle(context: Context): String {
        return presetInfo?.title ?: file
    }

    override fun getSourceUri(): Uri {
        return uriLazy.value
    }

    @WorkerThread
    @Throws(IOException::class)
    override fun readMeta(context: Context): String {
        val archiveUri = ArchiveUri.create(
            pack.getAuthority(),
            pack.getPackageName(),
            file,
            pack.getLastUpdateTime(),
            getVariant().configJsonFileName
        )
        // The archive time is fetched only while the cache is 0, so a result of 0 keeps
        // getLastModified falling back to the pack's time.
        if (cachedLastModified == 0L) {
            cachedLastModified = archiveUri.getLastModified(context)
        }
        // A stream that yields no PresetInfo falls back to one built from the file path, so JSON
        // is returned whenever the read does not throw.
        return archiveUri.openStream(context).use {
            (PresetInfo.fromStream(it) ?: PresetInfo(file)).toJson()
        }
    }

    override fun applyMeta(value: String) {
        presetInfo = PresetInfo.fromJson(value)
    }
}
