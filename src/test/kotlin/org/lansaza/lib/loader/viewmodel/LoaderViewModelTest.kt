/*
 * Checks the card lists LoaderViewModel builds for the wallpaper variant. loadEntries starts the
 * work, and entries becomes non-null once the list is ready, which each test waits for with
 * waitUntil. The tests cover a library with no storage folder, the explore tab fed by a remote
 * config whose download is overridden, and a library whose folders must each be followed by their
 * own presets.
 */
package org.lansaza.lib.loader.viewmodel

import android.app.Application
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.loader.PresetArchives
import org.lansaza.lib.loader.TestDocumentsProvider
import org.lansaza.lib.loader.data.ActionHeaderEntry
import org.lansaza.lib.loader.data.FolderPack
import org.lansaza.lib.loader.data.PackFile
import org.lansaza.lib.loader.data.PickStorageEntry
import org.lansaza.lib.loader.data.StandaloneFeaturedItem
import org.lansaza.lib.loader.model.filter.ExploreFilter
import org.lansaza.lib.loader.model.filter.FilterChain
import org.lansaza.lib.loader.model.filter.LibraryFilter
import org.lansaza.lib.remoteconfig.RemoteConfigHolder
import org.lansaza.lib.remoteconfig.RemoteConfigManager
import org.lansaza.waitUntil
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoaderViewModelTest {

    @Test
    fun theLibraryWithoutAStorageFolderOffersThePickerAndTheCreateAndImportButtons() {
        val app: Application = RuntimeEnvironment.getApplication()
        val viewModel = LoaderViewModel(app, RemoteConfigHolder.getRemoteConfig(app))

        viewModel.loadEntries(PresetVariant.wallpaper, FilterChain.create(LibraryFilter.NAME)!!)
        waitUntil("the library's cards") { viewModel.entries.value != null }

        val items = viewModel.entries.value!!
        // With no storage folder picked, the first card is the folder picker and the second is the
        // header with the create and import buttons, in that order.
        assertTrue(items[0] is PickStorageEntry)
        val header = items[1] as ActionHeaderEntry
        assertEquals(
            listOf(FilterChain.TYPE_CREATE, FilterChain.TYPE_IMPORT),
            header.getButtons().map { it.id }
        )
    }

    @Test
    fun theExploreTabShowsTheValidFeaturedPacksOfTheRemoteFeed() {
        val app: Application = RuntimeEnvironment.getApplication()
        // Subclassing RemoteConfigManager swaps only the download, so the feed is parsed by the
        // real code. Of the two entries, only the one with valid 1 may reach the explore tab.
        val config = object : RemoteConfigManager(app) {
            override fun downloadConfigJson() = """{"version_code": 2, "featured": {"featured_klwp": {"env": "prod",
                "entries": [{"pkg": "com.example.free", "url": "https://example.com/free", "title": "Free pack", "valid": 1},
                            {"pkg": "com.example.gone", "url": "https://example.com/gone", "title": "Withdrawn", "valid": 0}]}}}"""
        }
        // The config loads by itself after construction. The view model is built only once the
        // featured_klwp feature exists, so loadEntries sees the feed.
        waitUntil("the remote feed") { config.getFeature("featured_klwp") != null }
        val viewModel = LoaderViewModel(app, config)

        viewModel.loadEntries(PresetVariant.wallpaper, ExploreFilter())
        waitUntil("the explore tab's cards") { viewModel.entries.value != null }

        val featured = viewModel.entries.value!!.filterIsInstance<StandaloneFeaturedItem>()
        assertEquals(listOf("Free pack"), featured.map { it.getTitle(app) })
    }

    @Test
    fun eachLibraryFolderIsFollowedByItsOwnPresets() {
        val app: Application = RuntimeEnvironment.getApplication()
        val root = File(app.cacheDir, "storage").apply { deleteRecursively() }
        PresetArchives.write(File(root, "wallpapers/clock.klwp"), "Clock")
        PresetArchives.write(File(root, "wallpapers/more/weather.klwp"), "Weather")
        TestDocumentsProvider.useAsStorage(app, root)
        val viewModel = LoaderViewModel(app, RemoteConfigHolder.getRemoteConfig(app))

        viewModel.loadEntries(PresetVariant.wallpaper, FilterChain.create(LibraryFilter.NAME)!!, isUserPro = true)
        waitUntil("the library's cards") { viewModel.entries.value != null }

        val listed = viewModel.entries.value!!.filter { it is FolderPack || it is PackFile }
        val folders = listed.filterIsInstance<FolderPack>()
        assertEquals(2, folders.size)
        // Each card is mapped to its pack: a PackFile to its pack, a FolderPack to itself. Two
        // folders, each followed by its one preset, therefore give [f0, f0, f1, f1].
        assertEquals(listOf(folders[0], folders[0], folders[1], folders[1]), listed.map { (it as? PackFile)?.pack ?: it })
    }
}
