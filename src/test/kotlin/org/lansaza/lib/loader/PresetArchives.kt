/*
 * Builds preset archives and fake pack apps for loader tests. write produces a zip holding
 * preset.json and a PNG-encoded thumbnail. installPackApp puts that preset into an APK's assets at
 * the given paths, registers the package with Robolectric's package manager, and adds a provider
 * that resolves for the wallpaper preset filter.
 */
package org.lansaza.lib.loader

import android.app.Application
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.lansaza.config.variants.PresetVariant
import org.robolectric.Shadows.shadowOf

/**
 * Preset archives as the program reads them: preset.json whose first key is preset_info, and a
 * portrait thumbnail.
 */
object PresetArchives {
    fun write(file: File, title: String, author: String = "Tester", description: String = ""): File {
        file.parentFile?.mkdirs()
        ZipOutputStream(FileOutputStream(file)).use { zip ->
            zip.putNextEntry(ZipEntry("preset.json"))
            // Size is fixed at 1080x1920 and preset_root is empty. Title, author and description
            // are inserted into the JSON as they are, so they must not contain quotes.
            zip.write("""{"preset_info":{"title":"$title","author":"$author","description":"$description","width":1080,"height":1920},"preset_root":{}}""".toByteArray())
            zip.closeEntry()
            zip.putNextEntry(ZipEntry("preset_thumb_portrait.jpg"))
            // A 4x8 bitmap is encoded as PNG straight into the open zip entry.
            Bitmap.createBitmap(4, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, zip)
            zip.closeEntry()
        }
        return file
    }

    /** Installs a pack app whose assets hold a wallpaper preset at each of [paths], and its provider */
    fun installPackApp(app: Application, pkg: String, vararg paths: String) {
        val preset = write(File(app.cacheDir, "pack/clock.klwp"), "Clock")
        val apk = File(app.cacheDir, "pack.apk")
        ZipOutputStream(apk.outputStream()).use { zip ->
            paths.map { it.substringBeforeLast('/', "") }.filter { it.contains('/') }.distinct()
                .forEach { zip.putNextEntry(ZipEntry("assets/$it/")) }
            // Every path gets the same preset bytes.
            paths.forEach {
                zip.putNextEntry(ZipEntry("assets/$it"))
                zip.write(preset.readBytes())
                zip.closeEntry()
            }
        }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply {
                packageName = pkg
                // Both source paths point at the built zip, so reading the package's assets opens
                // this file.
                sourceDir = apk.path
                publicSourceDir = apk.path
            }
        })
        // The provider authority is the package name plus ".presets", and it is returned for the
        // wallpaper filter intent.
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(PresetVariant.wallpaper.contentProviderFilter),
            ResolveInfo().apply { providerInfo = ProviderInfo().apply { authority = "$pkg.presets"; packageName = pkg } }
        )
    }
}
