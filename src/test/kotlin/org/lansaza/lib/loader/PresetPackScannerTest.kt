package org.lansaza.lib.loader

import android.app.Application
import androidx.documentfile.provider.DocumentFile
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.loader.data.APKPresetPack
import org.lansaza.lib.loader.data.FolderPack
import org.lansaza.lib.loader.data.BackupFolderPack
import org.lansaza.lib.loader.data.PackLoader
import org.lansaza.lib.remoteconfig.RemoteConfigHolder
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PresetPackScannerTest {

    @Test
    fun listsTheStorageFolderPackAndItsAutosaveBackups() {
        val app: Application = RuntimeEnvironment.getApplication()
        val root = File(app.cacheDir, "storage").apply { deleteRecursively(); mkdirs() }
        PresetArchives.write(File(root, "wallpapers/clock.klwp"), "Clock")
        File(root, "wallpapers/notes.txt").writeText("not a preset")
        PresetArchives.write(File(root, "autosave/clock_1.klwp"), "Clock")

        val variant = PresetVariant.wallpaper
        val packs = PresetPackScanner(
            app, variant, RemoteConfigHolder.getRemoteConfig(app), sdCardRoot = DocumentFile.fromFile(root)
        ).scanPacks()
        val presets = object : PackLoader.StringFilter {
            override fun accept(name: String): Boolean = name.endsWith("." + variant.fileExtension)
        }
        packs.forEach { it.refresh(app, presets) }

        val folder = packs.filterIsInstance<FolderPack>().single()
        assertEquals(listOf("clock.klwp"), folder.items.map { it.uri.lastPathSegment })
        val backups = packs.filterIsInstance<BackupFolderPack>().single()
        assertEquals(1, backups.items.size)
    }

    @Test
    fun listsThePresetsOfAnInstalledAppThatProvidesThem() {
        val app: Application = RuntimeEnvironment.getApplication()
        val variant = PresetVariant.wallpaper
        // The pack app: its assets hold the presets, in the variant's folder and a sub folder
        val pkg = "com.example.presets"
        PresetArchives.installPackApp(app, pkg, "wallpapers/clock.klwp", "wallpapers/night/moon.klwp")

        val packs = PresetPackScanner(app, variant, RemoteConfigHolder.getRemoteConfig(app)).scanPacks()
            .filterIsInstance<APKPresetPack>()
        val presets = object : PackLoader.StringFilter {
            override fun accept(name: String): Boolean = name.endsWith(".klwp")
        }
        packs.forEach { it.refresh(app, presets) }

        assertEquals(
            listOf("wallpapers/clock.klwp", "wallpapers/night/moon.klwp"),
            packs.filter { it.getPackageName() == pkg }.flatMap { it.items }.map { it.uri.path!!.removePrefix("/") }
        )
    }
}
