package org.lansaza.lib.loader

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Preset archives as the program reads them: preset.json whose first key is preset_info, and a
 * portrait thumbnail.
 */
object PresetArchives {
    fun write(file: File, title: String, author: String = "Tester"): File {
        file.parentFile?.mkdirs()
        ZipOutputStream(FileOutputStream(file)).use { zip ->
            zip.putNextEntry(ZipEntry("preset.json"))
            zip.write("""{"preset_info":{"title":"$title","author":"$author","width":1080,"height":1920},"preset_root":{}}""".toByteArray())
            zip.closeEntry()
            zip.putNextEntry(ZipEntry("preset_thumb_portrait.jpg"))
            Bitmap.createBitmap(4, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, zip)
            zip.closeEntry()
        }
        return file
    }
}
