/*
 * Drives PresetImportViewModel through the import of a sent preset archive. loadPreset reads the
 * archive until uiState reports a ready ReadyStatus with title, author, variant and thumbnail.
 * importPreset then posts its outcome to events. Without a storage folder the outcome is
 * IdleResult. With a folder that already holds the same name, the first import asks
 * RequestOverwrite and writes nothing, and only the repeat call with overwrite = true replaces the
 * file.
 */
package org.lansaza.lib.loader.presetimport.ui

import android.app.Application
import android.net.Uri
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.DebugLicenseSettings
import org.lansaza.config.DeviceConfig
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.loader.PresetArchives
import org.lansaza.lib.loader.TestDocumentsProvider
import org.lansaza.await
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PresetImportViewModelTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun showsTheSentPresetAndAsksForAStorageFolderBeforeImporting() {
        val file = PresetArchives.write(File(app.cacheDir, "sent/sunset.klwp"), "Sunset", "Ann")
        val viewModel = PresetImportViewModel(app, DebugLicenseSettings.getInstance(app), DeviceConfig.get(app))

        viewModel.loadPreset(Uri.fromFile(file))
        // await hands back the block's first non-null result; takeIf skips ReadyStatus values that
        // are not ready yet.
        val ready = await {
            (viewModel.uiState.value.status as? PresetImportStatus.ReadyStatus)?.takeIf { it.ready }
        }
        assertEquals("Sunset", ready.presetInfo?.title)
        assertEquals("Ann", ready.presetInfo?.author)
        assertEquals(PresetVariant.wallpaper, ready.variant)
        assertNotNull(ready.thumbnail)

        // No storage folder was picked yet: the import goes to the storage picker
        viewModel.importPreset(ready.uri, "sunset.klwp", ready.variant)
        assertEquals(PresetImportResult.IdleResult, await { viewModel.events.value })
    }

    @Test
    fun anExistingPresetIsReplacedOnlyAfterTheUserAgrees() {
        // Cleared first so only the files this test writes are in the storage folder.
        val root = File(app.cacheDir, "storage").apply { deleteRecursively() }
        val stored = PresetArchives.write(File(root, "wallpapers/sunset.klwp"), "Old sunset")
        val old = stored.readBytes()
        TestDocumentsProvider.useAsStorage(app, root)
        val sent = PresetArchives.write(File(app.cacheDir, "sent/sunset.klwp"), "Sunset", "Ann")
        val viewModel = PresetImportViewModel(app, DebugLicenseSettings.getInstance(app), DeviceConfig.get(app))
        viewModel.loadPreset(Uri.fromFile(sent))
        val ready = await { (viewModel.uiState.value.status as? PresetImportStatus.ReadyStatus)?.takeIf { it.ready } }

        viewModel.importPreset(ready.uri, "sunset.klwp", ready.variant)
        val ask = await { viewModel.events.value as? PresetImportResult.RequestOverwrite }
        // The stored bytes stay unchanged while the overwrite question is pending.
        assertArrayEquals(old, stored.readBytes())

        viewModel.importPreset(ask.uri, ask.name, ask.variant, overwrite = true)
        val done = await { viewModel.events.value as? PresetImportResult.SuccessResult }
        // The result is addressed in the kfile scheme under the sdcard authority, by folder and
        // file name, not as a path inside cacheDir.
        assertEquals("kfile://org.lansaza.sdcard/wallpapers/sunset.klwp", done.uri.toString())
        assertArrayEquals(sent.readBytes(), stored.readBytes())
    }
}
