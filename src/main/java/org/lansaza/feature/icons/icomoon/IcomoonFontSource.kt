/*
 * Discovers Icomoon icon fonts in the "icons" folder and reads each font's sibling .json
 * descriptor to list, describe and load icon sets. Set ids are font URI strings, and buildMetadata
 * derives the JSON URI, id and display name from them. Every descriptor read goes through
 * parseJsonFile. It resolves the file via DiskCache, opens the root object and hands a streaming
 * JsonReader to a parser lambda. Each parser walks the top-level keys, handles the "icons" array
 * and skips the rest. Typefaces for loadIcons are kept in a small LRU cache keyed by the font URI
 * string.
 */
package org.lansaza.feature.icons.icomoon

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import androidx.collection.LruCache
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonReader
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import org.lansaza.feature.icons.IconCollectionIcons
import org.lansaza.feature.icons.IconCollectionInfo
import org.lansaza.feature.icons.IconCollectionSource
import org.lansaza.feature.icons.IconConfiguration
import org.lansaza.feature.icons.IconData
import org.lansaza.feature.icons.IconRepository
import org.lansaza.feature.icons.icomoon.model.IcomoonIconData
import org.lansaza.feature.icons.icomoon.model.IcomoonMetadata
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.storage.DataSourceRequest
import org.lansaza.storage.DiskCache
import org.lansaza.storage.FileScanner
import org.lansaza.storage.FileScannerEntry
import org.lansaza.storage.StorageUri

/**
 * Icomoon Font Source implementation and JSON Reader
 *
 */
class IcomoonFontSource @Inject constructor(
    @ApplicationContext private val context: Context,
    private val scanner: FileScanner,
) : IconRepository {
    /**
     * Matches by name suffix only, case-insensitively under Locale.ROOT, so "Set.TTF" and
     * "set.otf" both pass.
     */
    private val fontFileFilter: (String) -> Boolean = {
        it.lowercase(Locale.ROOT).endsWith("ttf") || it.lowercase(Locale.ROOT)
            .endsWith("otf")
    }
    /**
     * Used only by readIconData to map one icon object at a time out of the streaming reader.
     */
    private val gson: Gson = GsonBuilder().create()
    /**
     * Resolves set URIs to local files, for both JSON descriptors and font files.
     */
    private val fontStorage: DiskCache = DiskCache.getInstance(context)
    /**
     * Holds at most 10 typefaces keyed by font URI string, so repeated loadIcons calls for one set
     * skip Typeface.createFromFile.
     */
    private val typefaceCache = LruCache<String, Typeface>(10)

    /**
     * Returns a map of Icomoon font icon sets associated with this [context].
     *
     * Icomoon fonts are identified by:
     * - .ttf or .otf font file having the same name as the .json file
     * - Located in the "icons" folder
     *
     * @return A map of font URIs to their respective `IconCollectionInfo` instances.
     */
    override suspend fun getIconSets(): Map<String, IconCollectionInfo> {
        val iconSets = mutableMapOf<String, IconCollectionInfo>()
        val fontUris = listFontUris()

        // Sets whose JSON can't be read (null) or that contain zero icons are dropped; keys are
        // the font URI strings that the other methods accept as setId.
        for (uri in fontUris) {
            loadCollection(uri)?.takeIf { it.total > 0 }?.also {
                iconSets[uri.toString()] = it
            }
        }

        return iconSets
    }

    override suspend fun getIconSet(setId: String): IconCollectionInfo? {
        logTag()
        // Unlike getIconSets, this returns a collection even when its total is 0.
        return loadCollection(StorageUri.parseUri(setId))
    }

    override suspend fun loadIcons(
        setId: String,
        iconNames: List<String>,
        iconConfiguration: IconConfiguration,
    ): List<IconData> {
        val metadata = buildMetadata(setId)
        val holder = mutableListOf<IcomoonIconData>()
        logTag()
        val fontUri = metadata.fontUri
        // The font is loaded before the JSON is parsed, so a missing or unreadable typeface throws
        // before any icon is read.
        val font = loadTypeface(fontUri) ?: throw IllegalStateException(
            "Failed to read typeface: ${metadata.name}"
        )
        val jsonUri = metadata.jsonUri
        // collectIconsByName returns Unit and fills holder instead; if the JSON can't be read, the
        // null result is ignored and holder stays empty.
        parseJsonFile(jsonUri) { uri, reader ->
            collectIconsByName(iconNames, holder, uri, reader)
        }
        // Output follows the JSON's icon order, not iconNames order; requested names absent from
        // the descriptor are simply left out.
        return holder.map { icon ->
            IconData.createFromFont(
                metadata.id,
                icon.properties.name,
                iconConfiguration,
                font,
                icon.properties.code.toChar()
            )
        }
    }

    override suspend fun loadIconSet(setId: String): IconCollectionIcons? {
        val metadata = buildMetadata(setId)
        logTag()
        // The ref lets the parser lambda replace the immutable IconCollectionIcons with updated
        // copies that this function then returns.
        val holder = Ref.ObjectRef<IconCollectionIcons>()
        holder.element = IconCollectionIcons(prefix = metadata.id, title = metadata.name)
        val jsonUri = metadata.jsonUri
        // mergeIconIndex returns non-null Unit, so null here only means the descriptor couldn't be
        // resolved or parsing threw.
        parseJsonFile(jsonUri) { uri, reader ->
            mergeIconIndex(holder, uri, reader)
        } ?: return null
        return holder.element
    }


    private suspend fun listFontUris(): List<Uri> {
        return buildList {
            // collect suspends until the scan flow completes, and FontUriCollector appends every
            // emitted batch to this builder list.
            scanner.scan(context, "icons", fontFileFilter)
                .collect(FontUriCollector(this))
        }
    }

    private suspend fun loadCollection(fontUri: Uri): IconCollectionInfo? {
        val metadata = buildMetadata(fontUri.toString())
        return parseJsonFile(metadata.jsonUri) { uri, reader ->
            parseFontCollection(fontUri, metadata, uri, reader)
        }
    }

    private fun buildMetadata(
        setId: String,
    ): IcomoonMetadata {
        // Example: for ".../icons/feather.otf" the extension is "otf" and the JSON URI
        // ".../icons/feather.json"; with no .ttf/.otf in the id, extension defaults to "ttf" and
        // jsonUri equals setId.
        val extension = Regex("\\.(ttf|otf)").find(setId)?.groupValues?.get(1) ?: "ttf"
        val jsonUri = setId.replace(Regex("\\.(ttf|otf)"), ".json")
        // Falls back to the raw setId when StorageUri yields no file path.
        val filePath = StorageUri.filePath(StorageUri.parseUri(setId)) ?: setId
        // Takes the last segment up to its first dot, e.g. "my.icons.ttf" gives "my", and the
        // display name becomes "My".
        val name = filePath.substringAfterLast("/").substringBefore(".")
        return IcomoonMetadata(
            id = name,
            name = name.replaceFirstChar { it.uppercase() },
            fontExtension = extension,
            jsonUri = Uri.parse(jsonUri),
        )
    }


    /**
     * Collects scanned font entries into [uris] as storage uris
     */
    private class FontUriCollector(
        private val uris: MutableList<Uri>
    ) : FlowCollector<List<FileScannerEntry?>> {

        override suspend fun emit(value: List<FileScannerEntry?>) {
            addFontUris(value)
        }

        private fun addFontUris(list: List<FileScannerEntry?>) {
            // Entries must be non-null; a null entry throws and ends the scan collection.
            uris.addAll(list.map { StorageUri.parseUri(it!!.uri) })
        }
    }

    /**
     * Fills [ref] with information found after parsing data in the [reader]
     */
    private fun mergeIconIndex(
        ref: Ref.ObjectRef<IconCollectionIcons>,
        uri: Uri,
        reader: JsonReader,
    ) {
        // The same list instance is passed into every copy, so each copy sees it grow.
        val uncategorized = mutableListOf<String>()
        while (reader.hasNext()) {
            val name = reader.nextName()
            when (name) {
                "icons" -> {
                    reader.beginArray()
                    while (reader.hasNext()) {
                        val icon = readIconData(reader)
                        val iconName = icon.properties.name
                        // Requires ref.element to be seeded before parsing, as loadIconSet does.
                        val iconCount = ref.element!!.total + 1
                        uncategorized.add(iconName)
                        val aliasTable = ref.element!!.aliases ?: emptyMap()
                        val aliasTableUpdated = aliasTable.toMutableMap()
                        // Blank tags and tags equal to the icon's own name are skipped; a tag
                        // shared by several icons maps to the last one read. Example: "home" with
                        // tags ["home","house"] adds only "house" → "home".
                        icon.icon.tags
                            .filter { it.isNotBlank() && it != iconName }
                            .forEach { tag -> aliasTableUpdated[tag] = iconName }
                        // A repeated icon name overwrites its earlier code point in the chars map.
                        val charMapUpdated =
                            (ref.element!!.chars ?: emptyMap()).toMutableMap().apply {
                                put(iconName, icon.properties.code)
                            }
                        ref.element = ref.element!!.copy(
                            total = iconCount,
                            uncategorized = uncategorized,
                            aliases = aliasTableUpdated,
                            chars = charMapUpdated,
                        )
                    }
                    reader.endArray()
                }

                else -> {
                    // Skipping unknown keys leaves the reader at the root's end, so
                    // parseJsonFile's endObject succeeds.
                    reader.skipValue()
                }
            }
        }
    }

    /**
     * Collects the icons from [reader] whose name is in [names] into [icons]
     */
    fun collectIconsByName(
        names: List<String>,
        icons: MutableList<IcomoonIconData>,
        uri: Uri,
        reader: JsonReader,
    ) {
        while (reader.hasNext()) {
            val name = reader.nextName()

            // If the required section is found, parse it
            when (name) {
                "icons" -> {
                    reader.beginArray()
                    while (reader.hasNext()) {
                        val icon = readIconData(reader)
                        // Only exact, case-sensitive name matches are kept; duplicates in the JSON
                        // yield duplicate entries.
                        if (names.contains(icon.properties.name)) {
                            icons.add(icon)
                        }
                    }
                    reader.endArray()
                }

                else -> {
                    reader.skipValue()
                }
            }
        }
    }

    /**
     * Builds an [IconCollectionInfo] with data from the [reader]
     */
    private fun parseFontCollection(
        fontUri: Uri,
        metadata: IcomoonMetadata,
        uri: Uri,
        reader: JsonReader,
    ): IconCollectionInfo? {
        val sampleIcons = mutableListOf<String>()
        try {
            var iconCount = 0
            while (reader.hasNext()) {
                val name = reader.nextName()

                // If the required section is found, parse it
                when (name) {
                    "icons" -> {
                        reader.beginArray()

                        while (reader.hasNext()) {
                            // Every array element is counted, but only the first 10 are
                            // deserialized. Example: 250 icons give total 250 and 10 sample names.
                            iconCount++

                            // Read sample icons
                            if (sampleIcons.size < 10) {
                                val icon = readIconData(reader)
                                val iconName = icon.properties.name
                                sampleIcons.add(iconName)
                            } else {
                                // Skip all other icons
                                reader.skipValue()
                            }
                        }
                        reader.endArray()
                    }

                    else -> {
                        // Skip to the next object
                        reader.skipValue()
                    }
                }
            }

            // The id is the font URI string, matching the keys built in getIconSets.
            return IconCollectionInfo(
                id = fontUri.toString(),
                name = metadata.name,
                total = iconCount,
                samples = sampleIcons,
                category = "Font Icon",
                source = if (StorageUri.isArchiveOrSpace(fontUri))
                    IconCollectionSource.PRESET
                else
                    IconCollectionSource.STORAGE
            )
        } catch (e: Exception) {
            // Errors inside the icons array are logged with the font URI and turn into a null
            // collection.
            AppLog.w(logTag(), "Error parsing JSON $fontUri: ${e.message}", e)
            return null
        }
    }

    private fun readIconData(reader: JsonReader): IcomoonIconData {
        // Consumes one complete JSON object from the current position, leaving the reader at the
        // next array element.
        return gson.fromJson(reader, IcomoonIconData::class.java)
    }

    private suspend fun <R : Any> parseJsonFile(
        fontUri: Uri,
        parser: (Uri, JsonReader) -> R?
    ): R? {
        // The Result is unwrapped with getOrNull below, so a failed resolution returns null
        // without logging.
        val jsonFileResult = fontStorage.resolveFile(
            context,
            DataSourceRequest.builder(fontUri).build()
        )
        return try {
            val jsonFile = jsonFileResult.getOrNull() ?: return null
            // use closes the reader and its stream on success and on exception; the stream is
            // decoded as UTF-8 by Kotlin's reader().
            JsonReader(jsonFile.inputStream().reader()).use { reader ->
                reader.beginObject()
                // The parser must consume every top-level entry, or the following endObject throws
                // and the whole result becomes null.
                val collection = parser(fontUri, reader)
                reader.endObject()
                collection
            }
        } catch (e: Exception) {
            AppLog.w(logTag(), "Error parsing JSON: ${e.message}", e)
            return null
        }
    }

    private suspend fun loadTypeface(
        fontUri: Uri
    ): Typeface? {
        // The key is the same string form used for set ids, so one set always maps to one cache
        // entry.
        val cacheKey = fontUri.toString()
        val cachedTypeface = typefaceCache.get(cacheKey)
        if (cachedTypeface != null) {
            return cachedTypeface
        }
        return try {
            val fontFile = fontStorage.resolveFile(
                context,
                DataSourceRequest.builder(fontUri)
                    .build()
            ).getOrNull()
            fontFile?.let {
                val path = it.path
                // Built from the resolved local path; if this throws, nothing is cached and null
                // is returned after logging.
                val typeface = Typeface.createFromFile(path)
                // Putting beyond 10 entries evicts the least recently used typeface.
                typefaceCache.put(cacheKey, typeface)
                typeface
            }
        } catch (e: Exception) {
            AppLog.w(logTag(), "Error reading typeface from $fontUri: ${e.message}", e)
            null
        }
    }
}
