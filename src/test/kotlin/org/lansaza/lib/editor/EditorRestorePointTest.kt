package org.lansaza.lib.editor

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.R
import org.lansaza.waitUntil
import org.lansaza.lib.editor.EditorPresetState.State
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import java.util.Collections

/**
 * Restore points, in a class of their own (one JVM each): the editor's singletons keep the
 * application of the first test of a run, so a restore point kept in a later test is written to
 * that application's folder, not the one the editor lists.
 */
@RunWith(RobolectricTestRunner::class)
class EditorRestorePointTest {

    @Test
    fun revertLoadsTheKeptRestorePointBackIntoTheEditor() {
        val app = RuntimeEnvironment.getApplication()
        val editors = EditorActivityTest()
        val editor = editors.open(PresetSpace(PresetVariant.wallpaper, 0), "org.lansaza.PRESET_EDITOR")
        editor.preset!!.rootModule.setTitle("Dusk")
        // The restore point's file is listed as soon as it is made: wait for the save that writes it to end
        val states = Collections.synchronizedList(mutableListOf<State>())
        val watch = PresetEditor.getInstance(app).observeState().subscribe { states.add(it.state) }
        PresetEditor.getInstance(app).savePreset(true, false, false, null)
        waitUntil { synchronized(states) { states.dropWhile { it != State.BG_SAVING }.contains(State.PRESET_AUTO_SAVED) } }
        watch.dispose()
        editor.preset!!.rootModule.setTitle("Unsaved")

        editor.supportFragmentManager.findFragmentById(R.id.settings)!!.onOptionsItemSelected(RoboMenuItem(R.id.action_revert))
        val restore = ShadowDialog.getLatestDialog() as MaterialDialog
        restore.onItemSelected(restore, View(editor), 0, restore.items!![0], false)
        waitUntil { editor.preset!!.rootModule.title == "Dusk" }
        assertEquals("Dusk", editor.preset!!.rootModule.title)
    }
}
