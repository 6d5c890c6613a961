/*
 * Writes a preset as a zip archive. createThumbnails renders bitmaps into shared fields, and
 * export then compresses them to cache files. export writes the module tree as a config JSON entry
 * through PresetSerializer, appends the thumbnails and, when requested, each distinct resource
 * file, and records the preset as last used. The Builder gathers the module, a PresetInfo that is
 * copied on every change, and the resource and compact flags. createThumbnails must run before
 * export, or no thumbnail entries are written.
 */
package org.lansaza.lib.render

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Build
import androidx.annotation.UiThread
import org.apache.commons.io.IOUtils
import org.lansaza.api.CacheHelper
import org.lansaza.api.preset.PresetInfo
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.AppLog
import org.lansaza.lib.AppPrefs
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.Deflater
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Exports a preset as a zip archive to an output stream
 */
class PresetExporter private constructor(builder: Builder) {

    private val renderModule = builder.renderModule
    private val presetInfo = builder.presetInfo
    private val includeResources = builder.resourcesIncluded
    private val compactMode = builder.compactMode

    /**
     * Both are null until createThumbnails runs. export recycles each one it compresses, so a
     * second export finds them recycled and writes no thumbnail entries.
     */
    private var thumbPortrait: Bitmap? = null
    private var thumbLandscape: Bitmap? = null

    private val context: Context
        get() = renderModule.context

    /**
     * Picks the entry names for the config and thumbnails: komponent for a KomponentModule,
     * watchface for any other module.
     */
    private val variant: PresetVariant
        get() = if (isKomponent) {
            PresetVariant.komponent
        } else {
            PresetVariant.watchface
        }

    /**
     * Returns true if the current render module is a [KomponentModule]
     */
    private val isKomponent: Boolean
        get() = renderModule is KomponentModule

    @Throws(PresetException::class, IOException::class)
    fun export(stream: OutputStream?) {
        // Closing this at the end also closes the caller's stream, because ZipOutputStream.close
        // closes the stream it wraps. BEST_SPEED favours speed over archive size.
        val zipStream = ZipOutputStream(stream)
        zipStream.setLevel(Deflater.BEST_SPEED)

        // This is a working copy, so the komponent branch can replace it while the unchanged
        // presetInfo is still the one saved as last used.
        var info = presetInfo.copy()
        var tpFile: File? = null
        // Thumbnails go to fixed cache names before any zip entry is opened. compressBitmap writes
        // WebP data into these files and recycles the bitmap.
        thumbPortrait?.let {
            if (!it.isRecycled) {
                tpFile = CacheHelper.getCacheFile(context, "editor", "tp.jpg")
                compressBitmap(it, tpFile, true)
            }
        }
        var tlFile: File? = null
        thumbLandscape?.let {
            if (!it.isRecycled) {
                tlFile = CacheHelper.getCacheFile(context, "editor", "tl.jpg")
                compressBitmap(it, tlFile, true)
            }
        }
        // Data-change notifications stay off while the komponent fields are rewritten and
        // serialized. They are turned back on after the archive and prefs are written, or when the
        // export fails.
        renderModule.setNotifyDataChanges(false)
        try {
            if (isKomponent) {
                (renderModule as KomponentModule).apply {
                    setTitle(presetInfo.title)
                    setDescription(presetInfo.description)
                    setAuthorName(presetInfo.author)
                    setAuthorEmail(presetInfo.email)
                    // The komponent rebuilds its info from the fields just set, but email and
                    // isSave are taken from the builder's info rather than from the komponent.
                    info = createPresetInfo().copy(email = info.email, isSave = info.isSave)
                }
            }

            val eInfo = info.forExport()

            zipStream.putNextEntry(ZipEntry(variant.configJsonFileName))

            // Encryption follows isSave here, which overrides the serializer's read-only default.
            // Flags: 2 when resources are left out, 8 when isSave is set. For example, resources
            // excluded with isSave true gives 2 or 8 = 10, and resources included with isSave
            // false gives 0.
            PresetSerializer.Builder(renderModule, eInfo, zipStream)
                    .withEncrypt(eInfo.isSave)
                    .withStripInternalId(true)
                    .withKeepDefaults(false)
                    .withStripInternalArchive(true)
                    .withKeepLocalData(true)
                    .withPrettyPrint(true)
                    .withPresetFlags((if (includeResources) 0 else 2) or (if (eInfo.isSave) 8 else 0))
                    .build()
                    .serialize()
            // The config entry must be closed before the next putNextEntry. The serializer only
            // flushes its writer and does not close the stream.
            zipStream.closeEntry()

            // Thumbnail entries appear only for bitmaps that existed and were not yet recycled.
            // addEntry closes each FileInputStream.
            tpFile?.let {
                addEntry(zipStream, variant.configThumbPortraitFileName, FileInputStream(it))
            }
            tlFile?.let {
                addEntry(zipStream, variant.configThumbLandscapeFileName, FileInputStream(it))
            }
            if (includeResources) {
                // Resources are deduplicated by fullPath. A second resource with the same path is
                // logged and skipped, because ZipOutputStream rejects a duplicate entry name with
                // a ZipException.
                val filesList = HashSet<String>()
                val kFiles = renderModule.getResources(true)
                for (kFile in kFiles) {
                    val fullpath = kFile.fullPath
                    // A resource that cannot be opened or copied is logged, and the export
                    // continues with the next one.
                    try {
                        kFile.openStream(context).getStream().use { fStream ->
                            if (!filesList.contains(fullpath)) {
                                kFiles.contentToString()
                                addEntry(zipStream, fullpath, fStream!!)
                                filesList.add(fullpath)
                            } else {
                                AppLog.warning(TAG, "Trying to store an invalid file: $kFile")
                            }
                        }
                    } catch (e: Exception) {
                        AppLog.warningWithThrowable(TAG, "Unable to read resource at KFile: $kFile", e)
                    }
                }
            }
            // close writes the zip's central directory. Because it comes before setLastUsedPreset,
            // the preset is recorded only when the archive finished without throwing.
            zipStream.close()

            // Last preset is this one
            val appPrefs = AppPrefs.getInstance(context)
            appPrefs.setLastUsedPreset(presetInfo)
        } finally {
            // Runs on success and on any exception, so the module never stays with notifications
            // off.
            renderModule.setNotifyDataChanges(true)
        }
    }

    /**
     * Writes the chosen bitmap without recycling it, so it stays usable by export. It does nothing
     * when that bitmap is null, and IOExceptions are logged rather than thrown.
     */
    fun saveThumbnail(file: File?, landscape: Boolean) {
        val targetBitmap = if (landscape) thumbLandscape else thumbPortrait
        targetBitmap?.let {
            try {
                compressBitmap(it, file, false)
            } catch (e: IOException) {
                AppLog.e(TAG, "Error storing thumb", e)
            }
        }
    }

    @UiThread
    fun createThumbnails() {
        createThumbnails(true)
    }

    @UiThread
    fun createThumbnails(useRootLayer: Boolean) {
        // Square thumbnails: 341x341 in compact mode, otherwise 1024x1024.
        val width = if (compactMode) 341f else 1024f
        val height = if (compactMode) 341f else 1024f
        // Komponents, and root layers when useRootLayer is false, produce only a portrait
        // thumbnail.
        if (isKomponent) {
            thumbPortrait = renderModule.createBitmap(width, height)
        } else if (!useRootLayer) {
            thumbPortrait = (renderModule as RootLayerModule).createBitmap(width, height)
        } else {
            val rootLayerModule = renderModule as RootLayerModule
            // The device orientation decides which render is portrait. The first render uses the
            // swapped size, the second the restored size. For example, on a landscape device with
            // a 1920x1080 state, the swapped 1080x1920 render becomes thumbPortrait and the
            // restored 1920x1080 render becomes thumbLandscape.
            val tpForced = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            val state = rootLayerModule.renderState
            val sw = state.width
            val sh = state.height
            state.setSize(sh, sw)
            rootLayerModule.refreshLayout()
            if (tpForced) {
                thumbPortrait = rootLayerModule.createBitmap(width, height)
            } else {
                thumbLandscape = rootLayerModule.createBitmap(width, height)
            }
            // Restoring the size before the second render leaves the module at its original
            // dimensions after this call.
            state.setSize(sw, sh)
            rootLayerModule.refreshLayout()
            if (tpForced) {
                thumbLandscape = rootLayerModule.createBitmap(width, height)
            } else {
                thumbPortrait = rootLayerModule.createBitmap(width, height)
            }
        }
    }

    /**
     * The RenderModule constructor starts with PresetInfo(""), while the Preset constructor takes
     * the preset's root module and info. The assign* methods set the same fields as their with*
     * twins but return nothing.
     */
    class Builder {
        val renderModule: RenderModule
        var compactMode = false
            private set
        var presetInfo: PresetInfo = PresetInfo("")
            private set
        var resourcesIncluded = true
            private set

        constructor(renderModule: RenderModule) {
            this.renderModule = renderModule
        }

        constructor(preset: Preset) {
            this.renderModule = preset.rootModule
            this.presetInfo = preset.info
        }

        fun withArchive(archive: String): Builder {
            this.presetInfo = presetInfo.copy(archive = archive)
            return this
        }

        fun withAuthor(author: String): Builder {
            this.presetInfo = presetInfo.copy(author = author)
            return this
        }

        fun withDescription(description: String): Builder {
            this.presetInfo = presetInfo.copy(description = description)
            return this
        }

        fun withEmail(email: String): Builder {
            this.presetInfo = presetInfo.copy(email = email)
            return this
        }

        fun withIncludeResources(c: Boolean): Builder {
            this.resourcesIncluded = c
            return this
        }

        fun assignIncludeResources(c: Boolean) {
            this.resourcesIncluded = c
        }

        fun withCompactMode(d: Boolean): Builder {
            this.compactMode = d
            return this
        }

        fun assignCompactMode(d: Boolean) {
            this.compactMode = d
        }

        fun assignPresetInfo(b: PresetInfo) {
            this.presetInfo = b
        }

        /**
         * isSave later drives encryption and flag 8 in export.
         */
        fun withFlag(b: Boolean): Builder {
            this.presetInfo = presetInfo.copy(isSave = b)
            return this
        }

        fun withTitle(title: String): Builder {
            this.presetInfo = presetInfo.copy(title = title)
            return this
        }

        fun build(): PresetExporter {
            return PresetExporter(this)
        }
    }

    companion object {

        private val TAG = AppLog.tagFor(PresetExporter::class.java)

        @Throws(IOException::class)
        private fun addEntry(zipStream: ZipOutputStream, name: String, inputStream: InputStream) {
            val zipEntry = ZipEntry(name)
            zipStream.putNextEntry(zipEntry)
            IOUtils.copy(inputStream, zipStream)
            inputStream.close()
            zipStream.closeEntry()
        }

        @Throws(IOException::class)
        private fun compressBitmap(bitmap: Bitmap, file: File?, recycle: Boolean) {
            FileOutputStream(file).use { out ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSY, 80, out)
                } else {
                    bitmap.compress(Bitmap.CompressFormat.WEBP, 80, out)
                }
            }
            if (recycle) {
                bitmap.recycle()
            }
        }
    }
}
