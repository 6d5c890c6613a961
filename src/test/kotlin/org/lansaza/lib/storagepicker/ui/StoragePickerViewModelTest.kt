/*
 * Tests the storage picker's view model. verifyFolderWritable posts a Result to importResult: a
 * failure for a folder it cannot write, or the picked URI on success. migrateStorage moves the
 * current storage into the picked folder and then posts destinationUri. Both calls finish off the
 * test thread, so each step polls its LiveData before asserting.
 */
package org.lansaza.lib.storagepicker.ui

import android.app.Application
import android.net.Uri
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.DeviceConfig
import org.lansaza.lib.loader.PresetArchives
import org.lansaza.lib.loader.TestDocumentsProvider
import org.lansaza.waitUntil
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoragePickerViewModelTest {

    @Test
    fun aFolderThatCannotBeWrittenIsRefusedAndNotStored() {
        val app: Application = RuntimeEnvironment.getApplication()
        val viewModel = StoragePickerViewModel(app)
        // This is a tree URI of the external storage documents authority, which no provider in
        // this test serves.
        val folder = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3APresets")

        viewModel.verifyFolderWritable(folder)
        waitUntil("the write check") { viewModel.importResult.value != null }

        assertTrue(viewModel.importResult.value!!.isFailure)
        assertNull(viewModel.destinationUri.value)
        // Nothing is saved as the main storage either.
        assertNull(DeviceConfig.get(app).getMainStorageUri())
    }

    @Test
    fun aWritableFolderIsCheckedAndTheOldFolderIsMigratedIntoIt() {
        val app: Application = RuntimeEnvironment.getApplication()
        // The folder is deleted first so that only the files written below are in it.
        val base = File(app.cacheDir, "picker").apply { deleteRecursively() }
        PresetArchives.write(File(base, "Old/wallpapers/clock.klwp"), "Clock")
        // The Old folder is served as the current storage, and MyKustom is registered as its own
        // document tree, which the test then picks.
        TestDocumentsProvider.useAsStorage(app, File(base, "Old"))
        val picked = TestDocumentsProvider.register(app, File(base, "MyKustom"))
        val viewModel = StoragePickerViewModel(app)

        viewModel.verifyFolderWritable(picked)
        waitUntil("the write check") { viewModel.importResult.value != null }
        assertEquals(picked, viewModel.importResult.value!!.getOrThrow())
        // The file written to test the folder is removed again.
        assertFalse(File(base, "MyKustom/.write_check").exists())

        viewModel.migrateStorage(picked)
        waitUntil("the migration") { viewModel.destinationUri.value != null }
        assertEquals(picked.authority, viewModel.destinationUri.value!!.authority)
        assertTrue(File(base, "MyKustom/wallpapers/clock.klwp").isFile)
        // The migration also creates a fonts folder in the new storage, although the old storage
        // held only a wallpaper.
        assertTrue(File(base, "MyKustom/fonts").isDirectory)
    }
}
