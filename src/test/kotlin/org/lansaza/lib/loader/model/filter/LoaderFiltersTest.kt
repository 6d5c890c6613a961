/*
 * Runs the loader's filters over one fixed scan. setUp writes three presets into a widgets folder
 * and one into an autosave folder, scans the root and flattens the packs into a single entry list.
 * Each test then builds a filter through FilterChain.create or SearchFilter and checks which
 * titles survive and in what order. The cases include favourites stored in the preset list
 * settings and names the factory does not know.
 */
package org.lansaza.lib.loader.model.filter

import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.lansaza.lib.loader.LoaderPresetListSettings
import org.lansaza.lib.loader.LoaderTestPresets
import org.lansaza.lib.loader.data.PackBase
import org.lansaza.lib.loader.data.PackFile
import org.lansaza.lib.loader.data.PackFileEntry
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LoaderFiltersTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var entries: List<PackBase>

    @Before
    fun setUp() {
        val root = tmp.newFolder("storage")
        LoaderTestPresets.writePreset(File(root, "widgets"), "alpha", "Alpha")
        LoaderTestPresets.writePreset(File(root, "widgets"), "gamma", "Gamma")
        // Written as alpha, gamma, beta so that creation order differs from both sorted orders.
        LoaderTestPresets.writePreset(File(root, "widgets"), "beta", "Beta")
        LoaderTestPresets.writePreset(File(root, "autosave"), "alpha_backup", "Alpha")
        entries = LoaderTestPresets.scan(context, root).flatMap { it.items }
    }

    private fun titles(list: List<PackBase>) = list.map { it.getTitle(context) }

    @Test
    fun libraryTabListsStorageFolderPresetsSortedByMode() = runBlocking {
        // The second argument is the sort mode; with ZA the expected titles run from gamma down to
        // alpha.
        val library = FilterChain.create("library", "ZA")!!
        val result = library.sort(context, library.filter(context, entries))
        assertTrue(result.all { it is PackFile })
        assertEquals(listOf("gamma.kwgt", "beta.kwgt", "alpha.kwgt"), titles(result))
    }

    @Test
    fun backupsTabListsOnlyAutosaveFolder() = runBlocking {
        val backups = FilterChain.create("backups")!!
        val result = backups.filter(context, entries)
        assertEquals(listOf("alpha_backup.kwgt"), titles(result))
        assertTrue(result.single() is PackFileEntry)
    }

    @Test
    fun searchMatchesTextButNeverBackups() = runBlocking {
        val result = SearchFilter("ALPHA").filter(context, entries)
        assertEquals(listOf("alpha.kwgt"), titles(result))
        // An empty query matches nothing rather than everything.
        assertTrue(SearchFilter("").filter(context, entries).isEmpty())
    }

    @Test
    fun favesMatchModeKeepsOnlyStoredFavourites() = runBlocking {
        val beta = entries.first { it.getTitle(context) == "beta.kwgt" }
        LoaderPresetListSettings.getInstance(context)
            .write(LoaderPresetListSettings.keyFaves, setOf(beta.uri.toString()))
        val faves = FilterChain.create("library", null, listOf("FAVES"))!!
        assertEquals(listOf(beta), faves.filter(context, entries))
    }

    @Test
    fun unknownFilterNameAndMatchModeAreDropped() = runBlocking {
        assertNull(FilterChain.create("create_preset"))
        val library = FilterChain.create("library", null, listOf("NO_SUCH_MODE"))!!
        // The unknown mode is dropped, leaving only the library filter. The three widgets presets
        // pass, the autosave backup does not, and filterCount stays 1.
        assertEquals(3, library.filter(context, entries).size)
        assertEquals(1, library.filterCount)
    }
}
