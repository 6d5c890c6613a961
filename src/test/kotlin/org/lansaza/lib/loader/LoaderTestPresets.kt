package org.lansaza.lib.loader

import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.lansaza.lib.loader.data.ContentPack
import org.lansaza.lib.loader.data.FolderPack
import org.lansaza.lib.loader.data.BackupFolderPack
import org.lansaza.lib.loader.data.PackLoader

/**
 * Preset archives made by the tests: a storage root with a "widgets" folder and an "autosave"
 * folder, each preset a zip holding preset.json (first key preset_info) and a thumbnail.
 */
object LoaderTestPresets {

    const val EXT = "kwgt"

    val filter = object : PackLoader.StringFilter {
        override fun accept(value: String) = value.endsWith(".$EXT")
    }

    fun writePreset(dir: File, name: String, title: String, features: String = "") {
        dir.mkdirs()
        ZipOutputStream(File(dir, "$name.$EXT").outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("preset.json"))
            zip.write(
                """{"preset_info":{"title":"$title","description":"test preset","features":"$features"}}"""
                    .toByteArray()
            )
            zip.closeEntry()
            zip.putNextEntry(ZipEntry("preset_thumb_portrait.jpg"))
            zip.write(byteArrayOf(1, 2, 3))
            zip.closeEntry()
        }
    }

    /**
     * Library packs of root/widgets and the backup pack of root/autosave, refreshed
     */
    fun scan(context: android.content.Context, root: File, isUserPro: Boolean = true): List<ContentPack> {
        val base = DocumentFile.fromFile(root)
        val packs = FolderPack.listFolders(base, "widgets", filter, isUserPro) +
                BackupFolderPack.createFolderPack(base, "autosave", isUserPro)
        packs.forEach { it.refresh(context, filter) }
        return packs
    }
}
