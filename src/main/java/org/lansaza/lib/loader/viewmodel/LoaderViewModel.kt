package org.lansaza.lib.loader.viewmodel

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.app.WallpaperManager
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.zip.ZipInputStream
import org.lansaza.api.preset.PresetInfo
import org.lansaza.config.DeviceConfig
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.R
import org.lansaza.lib.extensions.findOrCreateFile
import org.lansaza.lib.extensions.hasPermission
import org.lansaza.lib.extensions.openOutputStream
import org.lansaza.lib.loader.LoaderSettings
import org.lansaza.lib.loader.PresetPackScanner
import org.lansaza.lib.loader.data.ContentPack
import org.lansaza.lib.loader.data.LoaderItem
import org.lansaza.lib.loader.data.PackLoader
import org.lansaza.lib.loader.data.PickStorageEntry
import org.lansaza.lib.loader.model.filter.FilterChain
import org.lansaza.lib.loader.options.LoaderListViewStyle
import org.lansaza.lib.options.PreviewBGStyle
import org.lansaza.lib.remoteconfig.RemoteConfig

@HiltViewModel
class LoaderViewModel @Inject constructor(
    application: Application,
    private val remoteConfig: RemoteConfig,
) : AndroidViewModel(application) {

    data class IOTaskResult(val message: String? = null, val exception: Exception? = null)

    /**
     * What the loader screen reacts to after an import: the imported preset's name (the library
     * tab opens) or a message to show.
     */
    data class LoaderEvent(val libraryTag: String? = null, @StringRes val messageRes: Int? = null)

    var result = MutableLiveData<IOTaskResult?>(null)

    val events = MutableLiveData<LoaderEvent?>(null)

    /** The packs of the last scan */
    @Volatile
    var packs: List<ContentPack> = emptyList()
        private set

    /** The cards of the current filter */
    val entries = MutableLiveData<List<LoaderItem>?>(null)

    private val settings by lazy { LoaderSettings.getInstance(application) }
    private val listStyle = MutableLiveData<LoaderListViewStyle?>(null)
    private val previewBackgroundStyle = MutableLiveData<PreviewBGStyle?>(null)
    private val backgroundDrawable = MutableLiveData<Drawable?>(null)
    private var settingsJob: Job? = null
    private var entriesJob: Job? = null

    fun listStyleLiveData(): LiveData<LoaderListViewStyle?> = listStyle

    fun previewBackgroundStyleLiveData(): LiveData<PreviewBGStyle?> = previewBackgroundStyle

    fun backgroundDrawableLiveData(): LiveData<Drawable?> = backgroundDrawable

    /**
     * Follows the stored list and preview settings until [pause].
     */
    fun refresh() {
        if (settingsJob?.isActive == true) return
        settingsJob = viewModelScope.launch {
            settings.getSettings().collect { s ->
                listStyle.value = s.listViewStyle
                previewBackgroundStyle.value = s.previewBGStyle
                backgroundDrawable.value = createBackground(s.previewBGStyle)
            }
        }
    }

    fun pause() {
        settingsJob?.cancel()
        settingsJob = null
    }

    fun setListStyle(style: LoaderListViewStyle) = viewModelScope.launch {
        settings.write(LoaderSettings.LIST_VIEW_STYLE_KEY, style.toString())
    }

    fun setPreviewBackgroundStyle(style: PreviewBGStyle) = viewModelScope.launch {
        settings.write(LoaderSettings.PREVIEW_BG_STYLE_KEY, style.toString())
    }

    /**
     * The system wallpaper needs the storage permission; without it, and for the pattern styles,
     * a plain light or dark grey is used.
     */
    @SuppressLint("MissingPermission")
    private fun createBackground(style: PreviewBGStyle): Drawable? {
        val context = getApplication<Application>()
        if (style == PreviewBGStyle.SYSTEM_BACKGROUND && context.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return WallpaperManager.getInstance(context).fastDrawable
        }
        val color = if (style == PreviewBGStyle.DARK_ALPHA_PATTERN) R.color.k_dark_grey_900 else R.color.k_light_grey_900
        return ColorDrawable(ContextCompat.getColor(context, color))
    }

    /**
     * Scans the packs of [variant] (featured, storage folder, backups, other apps) and keeps the
     * ones [filter] lets through, each pack followed by its matching entries. Without a storage
     * folder the list starts with the pick storage card. Packs that require pro stay locked unless
     * [isUserPro]. A new load replaces the one before it, so an older list cannot be posted after it.
     */
    fun loadEntries(variant: PresetVariant, filter: FilterChain, isUserPro: Boolean = false): Job = viewModelScope.launch(Dispatchers.IO) {
        val context = getApplication<Application>()
        val root = DeviceConfig.get(context).getStorageDocumentFile()
        val nameFilter = object : PackLoader.StringFilter {
            override fun accept(name: String): Boolean = name.endsWith("." + variant.fileExtension)
        }
        val items = ArrayList<LoaderItem>()
        if (root == null) {
            items.add(PickStorageEntry(R.string.action_pick_folder, R.string.storage_picker_desc))
        }
        filter.getHeader(context)?.let(items::add)
        val packs = PresetPackScanner(context, variant, remoteConfig, isUserPro, sdCardRoot = root).scanPacks()
        packs.forEach { it.refresh(context, nameFilter) }
        // The filters match and sort entries by the titles and descriptions of their meta data
        packs.flatMap { it.items }.mapNotNull { it.loadMeta(context) }.joinAll()
        this@LoaderViewModel.packs = packs
        val shownPacks = filter.sort(context, filter.filter(context, packs))
        val shownEntries = filter.sort(context, filter.filter(context, packs.flatMap { it.items }))
        shownPacks.forEach { pack ->
            items.add(pack)
            items.addAll(shownEntries.filter { it.pack == pack })
        }
        // Entries whose pack the filter does not list (backups, search) follow the listed packs
        items.addAll(shownEntries.filter { it.pack !in shownPacks })
        if (items.none { it is PackLoader || it is ContentPack }) {
            filter.getEmptyItem(context)?.let(items::add)
        }
        ensureActive()
        entries.postValue(items)
    }.also { job ->
        entriesJob?.cancel()
        entriesJob = job
    }

    /**
     * Imports a preset file into the storage folder; the event names it, or carries an error.
     */
    fun loadUri(variant: PresetVariant, uri: Uri): Job = importFromUri(variant, uri)

    fun importFromUri(
        presetVariant: PresetVariant,
        uri: Uri,
    ): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            val context = getApplication<Application>()
            val cr = context.contentResolver
            val fileName = DocumentFile.fromSingleUri(context, uri)?.name ?: uri.lastPathSegment ?: ""
            val res = try {
                if (!fileName.contains(presetVariant.fileExtension, ignoreCase = true)) {
                    throw IOException("Invalid file name $fileName, must be ${presetVariant.fileExtension}")
                }
                // Make sure the archive is a readable preset before copying it
                ZipInputStream(cr.openInputStream(uri)).use { zipInputStream ->
                    requireInfoEntry(
                        zipInputStream,
                        PresetVariant.wallpaper.configJsonFileName,
                        PresetVariant.komponent.configJsonFileName,
                    )
                }
                // Only a trailing ".zip" is dropped before the variant extension is appended.
                val targetFileName = fileName
                    .removeSuffix(".zip").removeSuffix("." + presetVariant.fileExtension) + "." + presetVariant.fileExtension
                val targetDirectory =
                    DeviceConfig.getInstance(context).getStorageDocumentFile(presetVariant.folderName)
                val targetFile = targetDirectory?.findOrCreateFile(
                    "application/octet-stream",
                    targetFileName,
                )
                // A missing target file, output stream or input stream makes this chain null and
                // turns it into an IOException. An empty copy still counts as success.
                targetFile?.openOutputStream(context)?.use { targetStream ->
                    cr.openInputStream(uri)
                        ?.use { stream -> stream.copyTo(targetStream) }
                }?.let { IOTaskResult(targetFileName.substringBeforeLast('.')) }
                    ?: throw IOException("Unable to write target file $targetFileName")
            } catch (e: IOException) {
                // Only IOException becomes a result. Other exceptions leave result unchanged.
                IOTaskResult(exception = e)
            }
            // LiveData.value may only be set on the main thread, so the result is handed back
            // there.
            launch(Dispatchers.Main) {
                result.value = res
                events.value = if (res.exception == null) {
                    LoaderEvent(libraryTag = res.message)
                } else {
                    LoaderEvent(messageRes = R.string.error)
                }
            }
        }
    }

    /**
     * Reads up to the first entry named like one of [names] and parses its preset info.
     */
    private fun requireInfoEntry(zip: ZipInputStream, vararg names: String) {
        var entry = zip.nextEntry
        while (entry != null) {
            if (entry.name in names) {
                PresetInfo.fromStream(zip) ?: throw IOException("Invalid preset info in ${entry.name}")
                return
            }
            entry = zip.nextEntry
        }
        throw IOException("Not a preset archive: no ${names.joinToString()}")
    }
}
