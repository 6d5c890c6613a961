package org.lansaza.lib.loader.viewmodel

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.loader.data.ActionHeaderEntry
import org.lansaza.lib.loader.data.PickStorageEntry
import org.lansaza.lib.loader.model.filter.FilterChain
import org.lansaza.lib.loader.model.filter.LibraryFilter
import org.lansaza.lib.remoteconfig.RemoteConfigHolder
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoaderViewModelTest {

    @Test
    fun theLibraryWithoutAStorageFolderOffersThePickerAndTheCreateAndImportButtons() {
        val app: Application = RuntimeEnvironment.getApplication()
        val viewModel = LoaderViewModel(app, RemoteConfigHolder.getRemoteConfig(app))

        viewModel.loadEntries(PresetVariant.wallpaper, FilterChain.create(LibraryFilter.NAME)!!)
        val deadline = System.currentTimeMillis() + 10000
        while (viewModel.entries.value == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        val items = viewModel.entries.value!!
        assertTrue(items[0] is PickStorageEntry)
        val header = items[1] as ActionHeaderEntry
        assertEquals(
            listOf(FilterChain.TYPE_CREATE, FilterChain.TYPE_IMPORT),
            header.getButtons().map { it.id }
        )
    }
}
