package org.lansaza.lib.editor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.EditorPrefs
import org.lansaza.lib.NotificationContext
import org.lansaza.lib.R
import org.lansaza.lib.editor.dialogs.ModulePickerDialog
import org.lansaza.lib.editor.preference.BasePreference
import org.lansaza.lib.editor.preview.PreviewFragment
import org.lansaza.lib.editor.preview.PreviewView
import org.lansaza.lib.editor.settings.LayerPrefFragment
import org.lansaza.lib.editor.settings.ModuleRListChoiceCallback
import org.lansaza.lib.editor.settings.ModuleRListPrefFragment
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** The editor as the loader opens it: the editor action with the space of the preset, under the real WpApp. */
@RunWith(RobolectricTestRunner::class)
class EditorActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val sunset = """{"preset_info":{"title":"Sunset"},"preset_root":{}}"""
    private val wallpaperSpace = PresetSpace(PresetVariant.wallpaper, 0)

    fun open(space: PresetSpace, action: String, json: String = sunset): EditorActivity {
        File(app.getDir("config", Context.MODE_PRIVATE), space.title).writeText(json)
        // The wallpaper backdrop needs WallpaperManager.peekDrawable, which the host cannot run
        EditorPrefs.getInstance(app).setPreviewBg("ALPHA")
        NotificationContext.get(app).setPreviewBg("ALPHA")
        val intent = Intent(action).setPackage(app.packageName).putExtra("kustom.extra.SPACE_ID", space.toUri().toString())
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name) as Class<Activity>
        val editor = Robolectric.buildActivity(type, intent).setup().get() as EditorActivity
        waitFor { editor.preset?.info?.title == "Sunset" && editor.supportFragmentManager.findFragmentById(R.id.settings) != null }
        return editor
    }

    private fun waitFor(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!check() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The page of the module settings tabs that shows the given list. */
    private fun <T : Fragment> page(editor: EditorActivity, type: Class<T>): T {
        val tabs = editor.supportFragmentManager.findFragmentById(R.id.settings)!!
        val pager = tabs.requireView().findViewById<ViewPager>(R.id.pager)
        for (i in 0 until pager.adapter!!.count) {
            pager.currentItem = i
            shadowOf(Looper.getMainLooper()).idle()
            tabs.childFragmentManager.fragments.firstOrNull { type.isInstance(it) }?.let { return type.cast(it)!! }
        }
        throw AssertionError("no ${type.simpleName} page")
    }

    private fun <T : View> views(view: View, type: Class<T>): List<T> =
        (if (type.isInstance(view)) listOf(type.cast(view)!!) else emptyList()) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it), type) } } ?: emptyList())

    private fun wallpaper() = open(wallpaperSpace, "org.lansaza.PRESET_EDITOR")

    @Test
    fun presetEditorActionOpensTheSpacePresetInThePreview() {
        val editor = wallpaper()
        assertTrue(editor is WpAdvancedEditorActivity)
        val preview = editor.supportFragmentManager.findFragmentById(R.id.preview) as PreviewFragment
        assertNotNull(preview.requireView().findViewById<PreviewView>(R.id.preview_image))
        assertEquals("Sunset", editor.preset!!.info.title)
    }

    @Test
    fun moduleListAddsMovesRenamesAndDeletesModules() {
        val editor = wallpaper()
        val root = editor.preset!!.rootModule
        repeat(2) {
            page(editor, ModuleRListPrefFragment::class.java).onOptionsItemSelected(RoboMenuItem(R.id.action_add))
            shadowOf(Looper.getMainLooper()).idle()
            val picker = editor.supportFragmentManager.findFragmentById(R.id.settings) as ModulePickerDialog
            val list = picker.requireView().findViewById<RecyclerView>(R.id.list)
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(2, root.modules.size)
        val first = root.modules[0]

        val modules = page(editor, ModuleRListPrefFragment::class.java)
        modules.refreshList(true)
        val row = views(modules.requireView(), BasePreference::class.java).first { it.key == first.id }
        modules.onPreferenceChanged(row, true)
        modules.onOptionsItemSelected(RoboMenuItem(R.id.action_move_down))
        assertEquals(first, root.modules[1])
        // The rename menu item's input callback (its MaterialDialog input needs the support library on the host)
        ModuleRListChoiceCallback::class.java.getMethod("onInput", MaterialDialog::class.java, CharSequence::class.java)
            .invoke(ModuleRListChoiceCallback(modules, first, null), null, "Clock")
        assertEquals("Clock", first.title)
        modules.onOptionsItemSelected(RoboMenuItem(R.id.action_delete))
        assertEquals(1, root.modules.size)
    }

    @Test
    fun settingRowWritesTheModuleValue() {
        val editor = wallpaper()
        val root = editor.preset!!.rootModule
        val before = root.getFloat("config_scale_value")
        val layer = page(editor, LayerPrefFragment::class.java)
        val row = views(layer.requireView(), BasePreference::class.java).first { it.key == "config_scale_value" }
        row.findViewById<View>(R.id.action_add).performClick()
        assertTrue(root.getFloat("config_scale_value") > before)
    }

    @Test
    fun saveWritesTheSpaceAndReloadShowsItUnchanged() {
        val editor = wallpaper()
        editor.preset!!.rootModule.setTitle("Dusk")
        editor.supportFragmentManager.findFragmentById(R.id.settings)!!.onOptionsItemSelected(RoboMenuItem(R.id.action_save))
        val file = File(app.getDir("config", Context.MODE_PRIVATE), wallpaperSpace.title)
        waitFor { file.readText().contains("Dusk") }
        editor.preset!!.rootModule.setTitle("Unsaved")
        PresetEditor.getInstance(app).loadPreset(true)
        waitFor { editor.preset!!.rootModule.title == "Dusk" }
        assertEquals("Dusk", editor.preset!!.rootModule.title)
        assertEquals("Sunset", editor.preset!!.info.title)
    }
}
