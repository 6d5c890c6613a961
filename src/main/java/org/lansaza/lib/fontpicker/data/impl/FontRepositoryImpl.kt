/*
 * Gathers font groups from seven sources and keeps them in a cache keyed by font key, which
 * loadFontGroup reads. observeFontGroups returns a flow that asks each source in list order, emits
 * that source's list and then caches its fonts. A source that throws IOException is logged and
 * skipped. loadFontGroup looks only in the cache, so it finds a font only after a collection of
 * that flow has cached it.
 */
package org.lansaza.lib.fontpicker.data.impl

import android.content.Context
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import org.lansaza.config.PresetSpace
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.fontpicker.data.FontSource
import org.lansaza.lib.fontpicker.model.FontGroup
import org.lansaza.lib.fontpicker.data.source.AssetFontSource
import org.lansaza.lib.fontpicker.data.source.DocumentFontSource
import org.lansaza.lib.fontpicker.data.source.GoogleFontSource
import org.lansaza.lib.fontpicker.data.source.PresetFontSource
import org.lansaza.lib.fontpicker.data.source.SdCardFontSource
import org.lansaza.lib.fontpicker.data.source.SystemFontSource
import org.lansaza.lib.fontpicker.data.source.ZipFontSource

class FontRepositoryImpl(spaceId: PresetSpace, fontPath: String?) : FontSource {
    /**
     * Keyed by FontGroup.key. A later font with the same key replaces the earlier one, and nothing
     * here removes entries.
     */
    private val cache: ConcurrentHashMap<String, FontGroup> = ConcurrentHashMap()
    /**
     * List order is the order of scanning and emission.
     */
    private val sources: List<org.lansaza.lib.fontpicker.data.source.FontSource> = listOf(
        SystemFontSource(),
        PresetFontSource(spaceId),
        SdCardFontSource(),
        AssetFontSource(),
        GoogleFontSource(),
        DocumentFontSource(),
        ZipFontSource(if (fontPath != null) File(fontPath) else null)
    )

    override suspend fun loadFontGroup(context: Context, fontKey: String?): Result<FontGroup> {
        // A null key and a key not yet cached both end in the failure below.
        val font: FontGroup? = fontKey?.let { this.cache.get(it) }
        if (font != null) {
            return Result.success(font)
        }
        return Result.failure(
            FileNotFoundException("Font: " + fontKey + " not found")
        )
    }

    override suspend fun observeFontGroups(context: Context): Flow<List<FontGroup>> {
        return withContext(Dispatchers.Default) {
            // The flow is cold: sources are rescanned on every collection, on the IO
            // dispatcher.
            flow {
                for (source in this@FontRepositoryImpl.sources) {
                    try {
                        val fonts = source.listFonts(context)
                        // Each emission holds only this source's fonts, not a running total.
                        emit(fonts)
                        for (font in fonts) {
                            this@FontRepositoryImpl.cache.put(font.key, font)
                        }
                    } catch (e: IOException) {
                        AppLog.warningWithThrowable(
                            logTag,
                            "Unable to scan source: $source", e
                        )
                    }
                }
            }.flowOn(Dispatchers.IO)
        }
    }
}
