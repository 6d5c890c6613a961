/*
 * Tests the icon picker view model against a fake repository. It checks that a collection loads
 * into the UI state, that selections and dismissal become events, that an unknown collection
 * surfaces an error, and that a 120-icon collection is paged to its end. Every read goes through a
 * local await that drains the main looper between polls, because the view model's work is posted
 * there.
 */
package org.lansaza.lib.iconpicker.icon.ui

import android.app.Application
import android.os.Looper
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.feature.icons.IconCollectionIcons
import org.lansaza.feature.icons.IconCollectionInfo
import org.lansaza.feature.icons.IconCollectionSource
import org.lansaza.feature.icons.IconConfiguration
import org.lansaza.feature.icons.IconData
import org.lansaza.feature.icons.IconRepository
import org.lansaza.lib.extensions.encodeBase64
import org.lansaza.lib.iconpicker.data.IconCollectionId
import org.lansaza.lib.iconpicker.icon.data.IconPickerSettings
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class IconPickerViewModelTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /** A repository holding one collection, "mdi". */
    private val repository = object : IconRepository {
        // It declares 2 icons, which matches the two names loadIconSet returns.
        private val info = IconCollectionInfo("mdi", "Material Design Icons", 2, listOf("home"), source = IconCollectionSource.ICONIFY)
        override suspend fun getIconSet(str: String): IconCollectionInfo? = info.takeIf { str == "mdi" }
        override suspend fun getIconSets(): Map<String, IconCollectionInfo> = mapOf("mdi" to info)
        override suspend fun loadIconSet(str: String) = IconCollectionIcons("mdi", 2, uncategorized = listOf("home", "star"))
        // Returns no icon data, since the first two tests look only at state and events, not at
        // rendered icons.
        override suspend fun loadIcons(str: String, list: List<String>, iconConfiguration: IconConfiguration): List<IconData> =
            emptyList()
    }

    /**
     * Polls read every 20 ms for up to 5 seconds, running pending main-looper tasks before each
     * read, and returns the first non-null value. It throws AssertionError if none comes. Callers
     * turn a condition into a non-null value with takeIf.
     */
    private fun <T> await(read: () -> T?): T {
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun selectingAnIconReturnsItsNameAndEncodedData() {
        val viewModel = IconPickerViewModel(app, IconPickerSettings.getInstance(app))
        viewModel.setCollection(IconCollectionId.IconifyCollectionId("mdi"), repository)
        assertEquals("mdi", await { viewModel.uiStateFlow.value.collectionInfo }.id)
        assertEquals(listOf("home", "star"), viewModel.uiStateFlow.value.collectionIcons!!.getAllIcons())

        viewModel.selectItem("home", "<svg/>")
        // With SVG data, the event value is the name, a '#', and the Base64 of the SVG.
        assertEquals(IconPickerEvent.OnIconSelected("home#" + "<svg/>".encodeBase64()), await { viewModel.selectedItemFlow.value })
        viewModel.selectItem("star", null)
        // With null data, only the bare name is sent, with no '#'.
        await { viewModel.selectedItemFlow.value.takeIf { it == IconPickerEvent.OnIconSelected("star") } }
        viewModel.dismiss()
        // dismiss replaces the last selection with a cancel event.
        await { viewModel.selectedItemFlow.value.takeIf { it == IconPickerEvent.OnCancel } }
    }

    @Test
    fun anUnknownCollectionShowsAnError() {
        val viewModel = IconPickerViewModel(app, IconPickerSettings.getInstance(app))
        viewModel.setCollection(IconCollectionId.IconifyCollectionId("nope"), repository)
        // getIconSet returns null for "nope", and the resulting error message must mention "not
        // found".
        val error = await { viewModel.uiStateFlow.value.errorMessages.firstOrNull() }
        assertEquals(true, error.message!!.contains("not found"))
        // Dismissing by id removes that error, and the wait checks that the list becomes empty.
        viewModel.dismissError(error.id)
        await { viewModel.uiStateFlow.value.takeIf { it.errorMessages.isEmpty() } }
    }

    @Test
    fun iconsArePagedInOrderWithoutRepeats() {
        val names = (1..120).map { "icon$it" }
        val svg = """<svg xmlns="http://www.w3.org/2000/svg" viewBox="0 0 24 24"><path fill="currentColor" d="M0 0h24v24H0z"/></svg>"""
        // Delegates everything else to the small repository and overrides only the icon list and
        // the icon data.
        val large = object : IconRepository by repository {
            override suspend fun loadIconSet(str: String) = IconCollectionIcons("mdi", names.size, uncategorized = names)
            override suspend fun loadIcons(str: String, list: List<String>, iconConfiguration: IconConfiguration) =
                list.map { IconData.createFromSvg("mdi", it, iconConfiguration, svg) }
        }
        val viewModel = IconPickerViewModel(app, IconPickerSettings.getInstance(app))
        viewModel.setCollection(IconCollectionId.IconifyCollectionId("mdi"), large)
        // Only holds the paged list. It ignores change events because the test reads size and
        // snapshot directly.
        val presenter = object : PagingDataPresenter<IconData>(Dispatchers.Main) {
            override suspend fun presentPagingDataEvent(event: PagingDataEvent<IconData>) {}
        }
        val scope = CoroutineScope(Dispatchers.Main)
        // collectLatest switches the presenter to each new PagingData that the view model emits.
        scope.launch { viewModel.iconsFlow.collectLatest { presenter.collectFrom(it) } }
        // Reading the last item asks for the next page, until the source has no more.
        var size = await { presenter.size.takeIf { it > 0 } }
        // Each pass reads the last index, which makes paging load the next page, and then waits
        // for the size to change. Once the source is exhausted, the size stays the same for 5 s,
        // await throws, runCatching turns that into null, and the loop breaks.
        while (true) {
            presenter.get(size - 1)
            size = runCatching { await { presenter.size.takeIf { it != size } } }.getOrNull() ?: break
        }
        // Collection stops before the snapshot is taken, so no further page can arrive.
        scope.cancel()
        // All 120 names in order, with no gaps or repeats, show that the pages join cleanly.
        assertEquals(names, presenter.snapshot().items.map { it.name })
    }
}
