/*
 * Checks the pack picker's filter, sort and settings rules on three packs with different sources
 * and categories. It covers source and category matching and their option lists, recent-first and
 * name ordering, and the stored recent list and chosen filters.
 */
package org.lansaza.lib.iconpicker.pack.ui

import android.app.Application
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.feature.icons.IconCollectionInfo
import org.lansaza.feature.icons.IconCollectionSource
import org.lansaza.lib.iconpicker.pack.data.IconPackSettings
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class IconPackFilterTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun pack(id: String, name: String, category: String?, source: IconCollectionSource) =
        IconCollectionInfo(id, name, 10, emptyList(), category, source = source)

    /**
     * "alpha" is lower case so that the name sort shows how case is handled, and Gamma has no
     * category.
     */
    private val packs = listOf(
        pack("b", "Beta", "Pixel Art", IconCollectionSource.ICONIFY),
        pack("a", "alpha", "Art", IconCollectionSource.PRESET),
        pack("c", "Gamma", null, IconCollectionSource.STORAGE),
    )

    @Test
    fun sourceAndCategoryFiltersKeepMatchingPacks() {
        val source = IconPackFilterBase.SourceFilter
        // Source values are lower-case source names, so "preset" keeps only pack "a".
        assertEquals(listOf("a"), packs.filter { source.matches("preset", it) }.map { it.id })
        // An empty value means no filter, so all three packs are kept.
        assertEquals(3, packs.count { source.matches("", it) })
        assertEquals(
            listOf("", "iconify", "preset", "storage"),
            source.buildOptions(app, packs).map { it.value },
        )
        val category = IconPackFilterBase.CategoryFilter
        // Categories are offered in lower case, and the null category adds no option.
        assertEquals(listOf("", "art", "pixel art"), category.buildOptions(app, packs).map { it.value })
        // "art" keeps "Pixel Art" as well as "Art", so the match is not exact equality.
        assertEquals(listOf("b", "a"), packs.filter { category.matches("art", it) }.map { it.id })
    }

    @Test
    fun sortPutsRecentPacksFirstOrOrdersByName() {
        val sort = IconPackFilterBase.SortFilter
        // "c" comes first because it is in the recent set. The order of the other two is what this
        // test pins.
        val recentFirst = packs.sortedWith { x, y -> sort.compare("default", setOf("c"), x, y) }
        assertEquals(listOf("c", "b", "a"), recentFirst.map { it.id })
        val alpha = packs.sortedWith { x, y -> sort.compare("alpha", emptySet(), x, y) }
        // Names are ordered ignoring case: "alpha" comes before "Beta" even though 'B' has a lower
        // character code than 'a'.
        assertEquals(listOf("alpha", "Beta", "Gamma"), alpha.map { it.name })
        val alphar = packs.sortedWith { x, y -> sort.compare("alphar", emptySet(), x, y) }
        // "alphar" gives the same order reversed.
        assertEquals(listOf("Gamma", "Beta", "alpha"), alphar.map { it.name })
    }

    @Test
    fun settingsKeepTenRecentPacksAndTheChosenFilters() = runBlocking {
        val settings = IconPackSettings.getInstance(app)
        (1..12).forEach { settings.addRecentPack("p$it") }
        val recent = settings.recentPacks()
        assertEquals(10, recent.size)
        assertEquals("p12", recent.first())
        assertFalse(recent.contains("p2"))
        // Adding a pack that is already in the list moves it to the front.
        settings.addRecentPack("p5")
        assertEquals("p5", settings.recentPacks().first())

        settings.setSelectedFilter("sort", IconPackPickerUIFilterValue("alpha", "A-Z"))
        settings.setSelectedFilter("source", IconPackPickerUIFilterValue("iconify", "Iconify"))
        // Setting a filter to null removes its key, so only "sort" is stored.
        settings.setSelectedFilter("source", null)
        val stored = settings.settingsFlow().first().selectedFilters
        assertEquals(mapOf("sort" to IconPackPickerUIFilterValue("alpha", "A-Z")), stored)
        assertTrue(settings.settingsFlow().first().recentPacks.contains("p5"))
    }
}
