/*
 * Checks that tapping a LoaderListAdapter card routes by license. A preset from a scanned storage
 * folder is opened through onEntryClicked when the pack's license lets the user in; otherwise the
 * tap goes to onAction instead. Both tests share tapFirstEntry, which writes one preset, scans it
 * into a FolderPack, binds it in a one-item adapter and clicks the card. It then returns the
 * Recorder for the test to inspect.
 */
package org.lansaza.lib.loader.model

import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.lansaza.lib.R
import org.lansaza.lib.loader.LoaderTestPresets
import androidx.documentfile.provider.DocumentFile
import org.lansaza.lib.loader.data.FolderPack
import org.lansaza.lib.loader.data.PackBase
import org.lansaza.lib.loader.data.PackLicense
import org.lansaza.lib.loader.data.PackLoader
import org.lansaza.lib.loader.widget.LoaderCard
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LoaderListAdapterTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Collects the callbacks the adapter fires so each test can count them after the click;
     * onAction keeps null items too.
     */
    private class Recorder : LoaderCallbacks {
        val opened = mutableListOf<PackLoader>()
        val actions = mutableListOf<PackBase?>()
        override fun onEntryClicked(entry: PackLoader) {
            opened += entry
        }
        override fun onAction(item: PackBase?) {
            actions += item
        }
    }

    /**
     * Binds the first entry of the scanned storage folder and taps its card
     */
    private fun tapFirstEntry(isUserPro: Boolean): Recorder {
        val root = tmp.newFolder()
        LoaderTestPresets.writePreset(java.io.File(root, "widgets"), "alpha", "Alpha")
        // A pack that requires pro: locked unless the user is pro
        val pack = FolderPack(DocumentFile.fromFile(root), "widgets", null, PackLicense(isUserPro, true))
        // The scan fills items, and first() throws if the folder yields no entry.
        pack.refresh(context, LoaderTestPresets.filter)
        val entry = pack.items.first()
        val recorder = Recorder()
        val adapter = LoaderListAdapter(recorder)
        adapter.items = listOf(entry)
        // Builds and binds the holder by hand, as a RecyclerView would, with a plain FrameLayout
        // as parent.
        val holder = adapter.onCreateViewHolder(FrameLayout(context), adapter.getItemViewType(0))
        adapter.onBindViewHolder(holder, 0)
        // Metadata loads in the background and reaches the card through the main looper, which
        // is not run here: the card shows the file name
        val card = holder.itemView as LoaderCard
        assertEquals("alpha.kwgt", card.findViewById<TextView>(R.id.card_entry_title).text.toString())
        // The click is handled synchronously, so the recorder already holds the outcome when it is
        // returned.
        card.performClick()
        return recorder
    }

    @Test
    fun unlockedPresetCardOpensThePreset() {
        val recorder = tapFirstEntry(isUserPro = true)
        assertEquals(1, recorder.opened.size)
        assertTrue(recorder.actions.isEmpty())
    }

    @Test
    fun lockedPresetCardOffersInstallOrBuyInsteadOfOpening() {
        val recorder = tapFirstEntry(isUserPro = false)
        assertTrue(recorder.opened.isEmpty())
        assertEquals(1, recorder.actions.size)
    }
}
