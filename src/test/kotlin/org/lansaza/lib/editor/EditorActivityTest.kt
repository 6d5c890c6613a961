/*
 * Drives the preset editor through Robolectric. open writes a preset JSON into the app's "config"
 * directory under the space's folder name, then starts whichever activity resolves the editor
 * action and waits until the preset and the settings fragment are loaded. Helpers step through the
 * settings pager, find views recursively, and add, select and open modules, touch events and
 * pickers, idling the main looper after each step so that fragment transactions and posted work
 * run. Tests act through menu items, dialogs, rows and activity results, then assert on the
 * preset's rootModule or on the files written. PresetEditor is a process-wide singleton shared by
 * all tests: open clears its loaded preset, and asInANewProcess replaces it and the snackbar
 * manager through reflection.
 */
package org.lansaza.lib.editor

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import java.io.File
import java.time.Duration
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.coroutines.runBlocking
import org.lansaza.app.ColorPickerActivity
import org.lansaza.app.StartTest
import org.lansaza.app.PresetExportActivity
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.EditorPrefs
import org.lansaza.lib.NotificationContext
import org.lansaza.lib.R
import org.lansaza.lib.editor.dialogs.AppPickerFragment
import org.lansaza.lib.editor.dialogs.ModulePickerDialog
import org.lansaza.lib.editor.dialogs.ShortcutPickerFragment
import org.lansaza.lib.editor.expression.ExpressionEditorFragment
import org.lansaza.lib.editor.expression.samples.SamplesFragment
import org.lansaza.lib.editor.expression.samples.UriSamplesFragment
import org.lansaza.lib.editor.preference.BasePreference
import org.lansaza.lib.editor.preference.ColorPreference
import org.lansaza.lib.editor.presetexport.ui.PresetExportViewModel
import org.lansaza.lib.editor.presetexport.ui.ShareState
import org.lansaza.lib.editor.preview.PreviewFragment
import org.lansaza.lib.editor.preview.PreviewView
import org.lansaza.lib.editor.settings.AnimationPrefFragment
import org.lansaza.lib.editor.settings.AnimationRListPrefFragment
import org.lansaza.lib.editor.settings.BackgroundPrefFragment
import org.lansaza.lib.editor.settings.EventListPrefFragment
import org.lansaza.lib.editor.settings.GlobalRListPrefFragment
import org.lansaza.lib.editor.settings.LayerPrefFragment
import org.lansaza.lib.editor.settings.ModuleRListPrefFragment
import org.lansaza.lib.editor.settings.TouchPrefFragment
import org.lansaza.lib.editor.validate.RequirementItem
import org.lansaza.lib.loader.TestDocumentsProvider
import org.lansaza.lib.options.AnimationType
import org.lansaza.lib.options.KustomAction
import org.lansaza.lib.options.TouchAction
import org.lansaza.lib.permission.Permission
import org.lansaza.lib.render.RenderModule
import org.lansaza.waitUntil
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/** The editor as the loader opens it: the editor action with the space of the preset, under the real WpApp. */
@RunWith(RobolectricTestRunner::class)
class EditorActivityTest {

    /**
     * A getter, so each access reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The smallest preset that open waits for: title "Sunset" and an empty root layer.
     */
    private val sunset = """{"preset_info":{"title":"Sunset"},"preset_root":{}}"""
    /**
     * The space whose folder name is used as the preset's file name.
     */
    private val wallpaperSpace = PresetSpace(PresetVariant.wallpaper, 0)

    fun open(space: PresetSpace, action: String, json: String = sunset): EditorActivity {
        // The file must exist before the activity starts, since the editor loads the space from
        // it.
        File(app.getDir("config", Context.MODE_PRIVATE), space.folderName).writeText(json)
        // The wallpaper backdrop needs WallpaperManager.peekDrawable, which the host cannot run
        EditorPrefs.getInstance(app).setPreviewBg("ALPHA")
        NotificationContext.get(app).setPreviewBg("ALPHA")
        // Each test opens the preset from its file, not the one an earlier test left loaded
        PresetEditor.getInstance(app).clearLoadedPreset()
        // The space travels as its URI string in the "kustom.extra.SPACE_ID" extra.
        val intent = Intent(action).setPackage(app.packageName).putExtra("kustom.extra.SPACE_ID", space.toUri().toString())
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name) as Class<Activity>
        // setup runs create, start and resume.
        val editor = Robolectric.buildActivity(type, intent).setup().get() as EditorActivity
        // The preset loads asynchronously; both the title and the settings fragment must be
        // present before the editor is used.
        waitUntil { editor.preset?.info?.title == "Sunset" && editor.supportFragmentManager.findFragmentById(R.id.settings) != null }
        return editor
    }

    /** The page of the module settings tabs that shows the given list. */
    fun <T : Fragment> page(editor: EditorActivity, type: Class<T>): T {
        val tabs = editor.supportFragmentManager.findFragmentById(R.id.settings)!!
        val pager = tabs.requireView().findViewById<ViewPager>(R.id.pager)
        // ViewPager only creates fragments for pages near the current one, so each tab is selected
        // and the looper idled before its child fragments are searched.
        for (i in 0 until pager.adapter!!.count) {
            pager.currentItem = i
            shadowOf(Looper.getMainLooper()).idle()
            tabs.childFragmentManager.fragments.firstOrNull { type.isInstance(it) }?.let { return type.cast(it)!! }
        }
        // Reached only when no tab held a fragment of the type asked for.
        throw AssertionError("no ${type.simpleName} page")
    }

    /**
     * Depth-first search: the view itself comes first, then each child's subtree in order.
     */
    private fun <T : View> views(view: View, type: Class<T>): List<T> =
        (if (type.isInstance(view)) listOf(type.cast(view)!!) else emptyList()) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it), type) } } ?: emptyList())

    private fun wallpaper() = open(wallpaperSpace, "org.lansaza.PRESET_EDITOR")

    /** Adds the first module that the module picker offers to the root layer. */
    private fun addModule(editor: EditorActivity) {
        // The add action opens ModulePickerDialog in the settings container, replacing the tabs
        // until a module is picked.
        page(editor, ModuleRListPrefFragment::class.java).onOptionsItemSelected(RoboMenuItem(R.id.action_add))
        shadowOf(Looper.getMainLooper()).idle()
        val picker = editor.supportFragmentManager.findFragmentById(R.id.settings) as ModulePickerDialog
        val list = picker.requireView().findViewById<RecyclerView>(R.id.list)
        // Robolectric gives the RecyclerView no layout pass, so it is measured and laid out in a
        // 1000x2000 box to make view holders exist.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // Position 1 is the row that is tapped; findViewHolderForAdapterPosition returns null if
        // that row was not laid out.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Checks the row of the module in the module list, as a long press does. */
    private fun selectModule(editor: EditorActivity, id: String): ModuleRListPrefFragment {
        val modules = page(editor, ModuleRListPrefFragment::class.java)
        // Rebuilding the rows makes sure a module added since the last build has its own row.
        modules.refreshList(true)
        // The module's row is the one whose key equals the module's id.
        modules.onPreferenceChanged(views(modules.requireView(), BasePreference::class.java).first { it.key == id }, true)
        return modules
    }

    /**
     * Throws NoSuchElementException when no row on the page has the key.
     */
    private fun row(page: Fragment, key: String) = views(page.requireView(), BasePreference::class.java).first { it.key == key }

    /** Adds a module to the root layer and opens its settings from its row in the module list. */
    private fun openNewModule(editor: EditorActivity): RenderModule {
        addModule(editor)
        // Used only on a preset whose root starts empty, so the module just added is at index 0.
        val module = editor.preset!!.rootModule.modules[0]
        val modules = page(editor, ModuleRListPrefFragment::class.java)
        modules.refreshList(true)
        // Clicking the row's summary opens that module's settings in place of the root's.
        row(modules, module.id).findViewById<View>(R.id.summary).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return module
    }

    @Test
    fun presetEditorActionOpensTheSpacePresetInThePreview() {
        val editor = wallpaper()
        // The editor action resolves to the wallpaper editor.
        assertTrue(editor is WpAdvancedEditorActivity)
        val preview = editor.supportFragmentManager.findFragmentById(R.id.preview) as PreviewFragment
        assertNotNull(preview.requireView().findViewById<PreviewView>(R.id.preview_image))
        assertEquals("Sunset", editor.preset!!.info.title)
    }

    @Test
    fun moduleListAddsMovesRenamesAndDeletesModules() {
        val editor = wallpaper()
        val root = editor.preset!!.rootModule
        repeat(2) { addModule(editor) }
        assertEquals(2, root.modules.size)
        val first = root.modules[0]

        val modules = selectModule(editor, first.id)
        // Moving the selected first module down leaves it at index 1.
        modules.onOptionsItemSelected(RoboMenuItem(R.id.action_move_down))
        assertEquals(first, root.modules[1])
        modules.onOptionsItemSelected(RoboMenuItem(R.id.action_rename))
        // The rename action shows a MaterialDialog; its input text is applied by the positive
        // button.
        val rename = ShadowDialog.getLatestDialog() as MaterialDialog
        rename.inputEditText!!.setText("Clock")
        rename.getActionButton(DialogAction.POSITIVE).performClick()
        assertEquals("Clock", first.title)
        // Delete removes the selected module, leaving one of the two.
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
        // The row's add button raises the value above what it was before.
        row.findViewById<View>(R.id.action_add).performClick()
        assertTrue(root.getFloat("config_scale_value") > before)
    }

    @Test
    fun numberTypedWithTheDecimalCommaOfTheLocaleIsStored() {
        val locale = Locale.getDefault()
        // The German locale uses a comma as the decimal separator, so "1,5" has to be stored as
        // 1.5; the finally block restores the default for the tests that follow.
        Locale.setDefault(Locale.GERMANY)
        try {
            val editor = wallpaper()
            // A plain number row: the formula an earlier test of this class set on it can still be on
            editor.preset!!.rootModule.setToggle("config_scale_value", 10, false)
            val layer = page(editor, LayerPrefFragment::class.java)
            layer.refreshList(true)
            // Clicking the value opens a MaterialDialog with a text input.
            row(layer, "config_scale_value").findViewById<View>(R.id.value).performClick()
            val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
            dialog.inputEditText!!.setText("1,5")
            dialog.getActionButton(DialogAction.POSITIVE).performClick()
            assertEquals(1.5f, editor.preset!!.rootModule.getFloat("config_scale_value"), 0.001f)
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun saveWritesTheSpaceAndReloadShowsItUnchanged() {
        val editor = wallpaper()
        editor.preset!!.rootModule.setTitle("Dusk")
        // The save action goes through the settings fragment, and the file is written
        // asynchronously, so it is polled.
        editor.supportFragmentManager.findFragmentById(R.id.settings)!!.onOptionsItemSelected(RoboMenuItem(R.id.action_save))
        val file = File(app.getDir("config", Context.MODE_PRIVATE), wallpaperSpace.folderName)
        waitUntil { file.readText().contains("Dusk") }
        // The unsaved title is discarded by reloading from the file, which must bring back "Dusk",
        // while the preset info keeps "Sunset".
        editor.preset!!.rootModule.setTitle("Unsaved")
        PresetEditor.getInstance(app).loadPreset(true)
        waitUntil { editor.preset!!.rootModule.title == "Dusk" }
        assertEquals("Dusk", editor.preset!!.rootModule.title)
        assertEquals("Sunset", editor.preset!!.info.title)
    }

    @Test
    fun colorRowReturnsThePickedColorIntoTheModule() {
        val editor = wallpaper()
        // The colour sample starts the colour picker for a result instead of changing the value
        // itself.
        row(page(editor, BackgroundPrefFragment::class.java), "background_color").findViewById<View>(R.id.sample).performClick()
        val sent = shadowOf(editor).nextStartedActivityForResult
        assertEquals("org.lansaza.DIALOG_COLOR_PICKER", sent.intent.action)

        // The picker runs as its own activity on a copy of the sent intent; its result code and
        // intent are then handed back to the editor.
        val picker = Robolectric.buildActivity(ColorPickerActivity::class.java, Intent(sent.intent)).setup().get()
        picker.findViewById<EditText>(R.id.color_picker_input).setText("#FF112233")
        picker.findViewById<View>(R.id.color_picker_apply).performClick()
        shadowOf(editor).receiveResult(sent.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // Compared in upper case, so the letter case of the stored hex string does not matter.
        assertEquals("#FF112233", editor.preset!!.rootModule.getString("background_color").uppercase())
    }

    @Test
    fun formulaRowOpensTheExpressionEditorWithItsLiveResult() {
        val editor = wallpaper()
        val root = editor.preset!!.rootModule
        // Turning the toggle on makes the row a formula row, whose summary opens the expression
        // editor in the preview container.
        root.setToggle("config_scale_value", 10, true)
        val layer = page(editor, LayerPrefFragment::class.java)
        layer.refreshList(true)
        row(layer, "config_scale_value").findViewById<View>(R.id.summary).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val formula = editor.supportFragmentManager.findFragmentById(R.id.preview) as ExpressionEditorFragment
        // The live result of "$2+3$" is shown as "5" before anything is saved.
        formula.onTextUpdated("$2+3$")
        assertEquals("5", formula.requireView().findViewById<TextView>(R.id.preview).text.toString())
        formula.onOptionsItemSelected(RoboMenuItem(R.id.action_save))
        // Saving stores the formula text, not its result.
        assertEquals("$2+3$", root.getFormula("config_scale_value"))
    }

    @Test
    fun globalDialogAddsAGlobalAndCopiedModulesPasteIntoTheLayer() {
        val editor = wallpaper()
        val root = editor.preset!!.rootModule
        // The add action on the globals page opens a dialog with a title field.
        page(editor, GlobalRListPrefFragment::class.java).onOptionsItemSelected(RoboMenuItem(R.id.action_add))
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        (dialog.findViewById(R.id.edit_title) as EditText).setText("Accent")
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        // The title "Accent" is stored under the lower-case key "accent".
        assertEquals("Accent", root.getGlobalVar("accent")!!.title)

        addModule(editor)
        val modules = selectModule(editor, root.modules[0].id)
        // Copy then paste on the selected module adds a second module of the same class.
        modules.onOptionsItemSelected(RoboMenuItem(R.id.action_copy))
        modules.onOptionsItemSelected(RoboMenuItem(R.id.action_paste))
        assertEquals(2, root.modules.size)
        assertEquals(root.modules[0].javaClass, root.modules[1].javaClass)
    }

    @Test
    fun globalTypedWithAFolderPathIsSavedInsideThatFolder() {
        val editor = wallpaper()
        page(editor, GlobalRListPrefFragment::class.java).onOptionsItemSelected(RoboMenuItem(R.id.action_add))
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        (dialog.findViewById(R.id.edit_title) as EditText).setText("Colors/Dark/Accent")
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        // Slashes in the typed title are kept in the key, which is lower-cased:
        // "Colors/Dark/Accent" becomes "colors/dark/accent".
        assertNotNull(editor.preset!!.rootModule.getGlobalVar("colors/dark/accent"))
    }

    @Test
    fun animationsTabAddsAnAnimationThatItsEditorChanges() {
        val editor = wallpaper()
        val module = openNewModule(editor)
        val animations = page(editor, AnimationRListPrefFragment::class.java)
        // Adding on the animations tab appends one animation to the module opened above.
        animations.onOptionsItemSelected(RoboMenuItem(R.id.action_add))
        assertEquals(1, module.animations.size())
        animations.refreshList(true)
        shadowOf(Looper.getMainLooper()).idle()

        // Animation rows are keyed by index, so "0" is the first.
        row(animations, "0").findViewById<View>(R.id.summary).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(editor.supportFragmentManager.findFragmentById(R.id.settings) is AnimationEditorFragment)
        // The type is stored as the enum name string in the animation's JSON object.
        page(editor, AnimationPrefFragment::class.java).setValue("type", AnimationType.SCROLL)
        assertEquals("SCROLL", module.getAnimationObject(0).get("type").asString)
    }

    /** An app of the device whose activity answers the action. */
    private fun installApp(activity: ComponentName, filter: IntentFilter) {
        // The shadow package manager lists the activity with the filter, so the pickers can offer
        // it.
        shadowOf(app.packageManager).addActivityIfNotPresent(activity)
        shadowOf(app.packageManager).addIntentFilterForActivity(activity, filter)
    }

    /** Adds a touch event to the module, opens its page and sets its action. */
    private fun touchEvent(editor: EditorActivity, action: TouchAction): TouchPrefFragment {
        val events = page(editor, EventListPrefFragment::class.java)
        // Adds a touch event whose row, keyed "0", opens its settings on the next click.
        events.onOptionsItemSelected(RoboMenuItem(R.id.action_add))
        events.refreshList(true)
        shadowOf(Looper.getMainLooper()).idle()
        row(events, "0").findViewById<View>(R.id.summary).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val touch = page(editor, TouchPrefFragment::class.java)
        // Setting the action decides which rows, such as "intent" or "notification", the touch
        // page shows next.
        touch.setValue("action", action)
        return touch
    }

    /** Adds a touch event with the action to the module and opens the picker of its intent row. */
    private fun intentPicker(editor: EditorActivity, action: TouchAction): Fragment {
        val touch = touchEvent(editor, action)
        touch.refreshList(true)
        shadowOf(Looper.getMainLooper()).idle()
        row(touch, "intent").findViewById<View>(R.id.summary).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The picker for the intent row opens in the preview container.
        return editor.supportFragmentManager.findFragmentById(R.id.preview)!!
    }

    /** Taps the row of the activity in the picker's app list once it is loaded. */
    private fun pick(picker: Fragment, activity: ComponentName) {
        val list = picker.requireView().findViewById<ListView>(android.R.id.list)
        // The app list is filled asynchronously, so the adapter is waited for before rows are
        // read.
        waitUntil { list.adapter != null }
        // The clicked position is that of the ResolveInfo whose activity class matches; no view is
        // passed.
        list.performItemClick(null, (0 until list.adapter.count).first { (list.adapter.getItem(it) as ResolveInfo).activityInfo.name == activity.className }, 0)
    }

    @Test
    fun touchEventAppRowStoresThePickedApp() {
        val clock = ComponentName("com.example.clock", "com.example.clock.Main")
        // MAIN with LAUNCHER is the filter that makes the app appear in the app picker.
        installApp(clock, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val editor = wallpaper()
        val module = openNewModule(editor)
        val picker = intentPicker(editor, TouchAction.LAUNCH_APP)
        assertTrue(picker is AppPickerFragment)
        pick(picker, clock)
        // The stored intent of the first touch event parses back to the picked component.
        assertEquals(clock, module.touchEvents[0].parseIntent().component)
    }

    @Test
    fun touchEventShortcutRowStoresTheShortcutTheAppCreates() {
        val notes = ComponentName("com.example.notes", "com.example.notes.NewNote")
        // A CREATE_SHORTCUT filter makes the app appear in the shortcut picker, and picking it
        // starts that activity for a result.
        installApp(notes, IntentFilter(Intent.ACTION_CREATE_SHORTCUT))
        val editor = wallpaper()
        val module = openNewModule(editor)
        val picker = intentPicker(editor, TouchAction.LAUNCH_SHORTCUT)
        assertTrue(picker is ShortcutPickerFragment)
        pick(picker, notes)
        val sent = shadowOf(editor).nextStartedActivityForResult
        assertEquals(notes, sent.intent.component)

        val shortcut = Intent(Intent.ACTION_VIEW, Uri.parse("notes://today"))
        shadowOf(editor).receiveResult(sent.intent, Activity.RESULT_OK, Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut))
        assertEquals("notes://today", module.touchEvents[0].parseIntent().dataString)
    }

    @Test
    fun notificationIndexRowOpensTheFormulaEditorWithItsTip() {
        val editor = wallpaper()
        openNewModule(editor)
        val touch = touchEvent(editor, TouchAction.KUSTOM_ACTION)
        // With the NOTIF_OPEN action the touch page gains a "notification" row.
        touch.setValue("kustom_action", KustomAction.NOTIF_OPEN)
        touch.refreshList(true)
        shadowOf(Looper.getMainLooper()).idle()

        row(touch, "notification").findViewById<View>(R.id.summary).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val formula = editor.supportFragmentManager.findFragmentById(R.id.preview) as ExpressionEditorFragment
        // The formula editor opened from that row must show the tip string somewhere in its view
        // tree.
        assertTrue(StartTest.texts(formula.requireView()).contains(app.getString(R.string.editor_settings_touch_nindex_tip)))
    }

    @Test
    fun calendarGrantedFromTheSamplesOpensTheCalendarSamples() {
        val editor = wallpaper()
        editor.preset!!.rootModule.setToggle("config_scale_value", 10, true)
        val layer = page(editor, LayerPrefFragment::class.java)
        layer.refreshList(true)
        row(layer, "config_scale_value").findViewById<View>(R.id.summary).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val formula = editor.supportFragmentManager.findFragmentById(R.id.preview) as ExpressionEditorFragment
        // The samples live in the formula editor's own child container.
        val samples = formula.childFragmentManager.findFragmentById(R.id.container) as SamplesFragment

        // The system's answer to the request a calendar card makes
        samples.onRequestPermissionsResult(
            Permission.CALENDAR.requestCode, arrayOf(Manifest.permission.READ_CALENDAR), intArrayOf(PackageManager.PERMISSION_GRANTED)
        )
        shadowOf(Looper.getMainLooper()).idle()
        // After the grant, the samples fragment is replaced by the calendar's URI samples.
        assertTrue(formula.childFragmentManager.findFragmentById(R.id.container) is UriSamplesFragment)
    }

    @Test
    fun drawerExportSavesThenOpensTheExportScreenThatSharesAPng() {
        // A width and height are given so the export has a size to work with.
        val sized = """{"preset_info":{"title":"Sunset","width":100,"height":200},"preset_root":{}}"""
        val editor = open(wallpaperSpace, "org.lansaza.PRESET_EDITOR", sized)
        waitUntil { editor.preset!!.info.width == 100 }
        editor.onMenuAction(1001)
        // The export activity is started asynchronously, so the test polls for it before taking
        // it.
        waitUntil { shadowOf(editor).peekNextStartedActivity() != null }
        val sent = shadowOf(editor).nextStartedActivity
        assertEquals("org.lansaza.DIALOG_PRESET_EXPORT", sent.action)

        val export = Robolectric.buildActivity(PresetExportActivity::class.java, sent).setup().get()
        // exportImage returns a Job; joining it inside runBlocking waits for the whole export.
        runBlocking { ViewModelProvider(export)[PresetExportViewModel::class.java].exportImage().join() }
        waitUntil { shadowOf(export).peekNextStartedActivity() != null }
        val share = shadowOf(export).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // The share intent's last path segment names a file in the cache directory, which must not
        // be empty.
        assertTrue(File(app.cacheDir, share.data!!.lastPathSegment!!).length() > 0)
    }

    @Test
    fun exportScreenWritesThePresetFileIntoTheStorageFolder() {
        // Deleting the folder first leaves only the file this test writes, which the count of 1
        // then checks.
        val root = File(app.cacheDir, "storage").apply { deleteRecursively() }
        TestDocumentsProvider.useAsStorage(app, root)
        val sized = """{"preset_info":{"title":"Sunset","width":100,"height":200},"preset_root":{}}"""
        val editor = open(wallpaperSpace, "org.lansaza.PRESET_EDITOR", sized)
        waitUntil { editor.preset!!.info.width == 100 }
        editor.onMenuAction(1001)
        waitUntil { shadowOf(editor).peekNextStartedActivity() != null }

        val export = Robolectric.buildActivity(PresetExportActivity::class.java, shadowOf(editor).nextStartedActivity).setup().get()
        runBlocking { ViewModelProvider(export)[PresetExportViewModel::class.java].exportPreset().join() }
        val folder = File(root, PresetVariant.wallpaper.folderName)
        // The file is named after the preset title with the variant's extension, inside the
        // variant's folder.
        assertTrue(File(folder, "Sunset.${PresetVariant.wallpaper.fileExtension}").length() > 0)
        assertEquals(1, folder.list()!!.size)
    }

    @Test
    fun editorOpenedAgainAfterASaveShowsTheLoadedPreset() {
        val first = wallpaper()
        var saved = false
        // The flag is set only when the editor reports PRESET_SAVED.
        PresetEditor.getInstance(app).observeState().subscribe { if (it.state == EditorPresetState.State.PRESET_SAVED) saved = true }
        first.saveChanges(true)
        waitUntil { saved }
        // A second editor built from the first one's intent must load its settings after the save.
        val again = Robolectric.buildActivity(WpAdvancedEditorActivity::class.java, first.intent).setup().get()
        waitUntil { again.supportFragmentManager.findFragmentById(R.id.settings) != null }
        assertNotNull(again.supportFragmentManager.findFragmentById(R.id.settings))
    }

    @Test
    fun contentChangeBroadcastRefreshesTheRunningEditor() {
        val editor = wallpaper()
        // Shrinking the render size to 1x1 makes the refresh visible: the broadcast must size the
        // render state again.
        editor.kContext.renderState.setSize(1, 1)
        app.sendBroadcast(Intent("org.lansaza.action.SD_CONTENT_CHANGED"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(editor.kContext.renderState.width > 1)
    }

    /**
     * The snackbar, other than [before], with which the editor lists [needs] as what the preset requires; a new
     * editor may first show the check of the preset loaded before.
     */
    private fun requirements(editor: EditorActivity, needs: Set<String>, before: TextView? = null): TextView {
        var shown: TextView? = null
        // Each poll idles the main looper 100 ms, then looks for the single snackbar text on
        // screen.
        waitUntil("a snackbar listing $needs") {
            // A replaced snackbar first animates out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shown = views(editor.window.decorView, TextView::class.java).singleOrNull { it.id == com.google.android.material.R.id.snackbar_text }
            // Compared by identity, so a snackbar that names the same needs as before counts only
            // if it is a new one.
            shown !== before && shown?.names() == needs
        }
        return shown!!
    }

    /**
     * Takes the names after ": " and splits them on ", "; a text "X: A, B" gives {A, B}, and a
     * text with no ": " throws.
     */
    private fun TextView.names() = text.split(": ")[1].split(", ").toSet()

    private fun asInANewProcess() {
        // PresetEditor lives for the process: after some earlier tests its request pipeline loads nothing more
        // (its main-thread stage waits on a looper Robolectric has reset), so the next editor gets a new one, as
        // in a new process
        PresetEditor::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // The snackbars of earlier tests' editors, never destroyed here, stay current in the process-wide
        // SnackbarManager and would hold the next editor's snackbar back until they are dismissed
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun requirementListNamesWhatThePresetUsesAndDropsAGrantedPermission() {
        // Titles are read from the app, so the expected names match the snackbar's text.
        val (location, storage, calendar) = listOf(Permission.LOCATION, Permission.STORAGE, Permission.CALENDAR).map { it.getTitle(app) }
        asInANewProcess()
        val editor = open(wallpaperSpace, "org.lansaza.PRESET_EDITOR", """{"preset_info":{"title":"Sunset","width":10},"preset_root":{}}""")
        waitUntil { editor.preset!!.info.width == 10 }
        // Even an empty preset lists storage.
        val empty = requirements(editor, setOf(storage))

        // The space's preset now reads the weather and the calendar; the editor reloads it
        File(app.getDir("config", Context.MODE_PRIVATE), wallpaperSpace.folderName).writeText(
            """{"preset_info":{"title":"Sunset","width":20},"preset_root":{"viewgroup_items":[
            {"internal_type":"TextModule","text_expression":"${'$'}wi(temp)${'$'}"},
            {"internal_type":"TextModule","text_expression":"${'$'}ci(title,0)${'$'}"}]}}"""
        )
        PresetEditor.getInstance(app).loadPreset(true)
        // The width changed from 10 to 20 marks that the new file has been loaded.
        waitUntil { editor.preset!!.info.width == 20 }
        // The weather formula adds location and the calendar formula adds calendar to storage.
        val first = requirements(editor, setOf(location, storage, calendar), empty)

        // The system's answers to the requests that the list's items make
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        editor.onRequestPermissionsResult(Permission.CALENDAR.requestCode, arrayOf(Manifest.permission.READ_CALENDAR), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val granted = requirements(editor, setOf(location, storage), first)
        val names = Permission.LOCATION.permissions
        // Every location permission is reported denied; the list keeps location but is shown again
        // in a new snackbar.
        editor.onRequestPermissionsResult(Permission.LOCATION.requestCode, names, IntArray(names.size) { PackageManager.PERMISSION_DENIED })
        requirements(editor, setOf(location, storage), granted)
    }

    @Test
    fun curvedTextThatReadsTheCalendarListsItAndFixNowRequestsIt() {
        val (storage, calendar) = listOf(Permission.STORAGE, Permission.CALENDAR).map { it.getTitle(app) }
        asInANewProcess()
        // Only a curved text module reads the calendar here, and it must still add calendar to the
        // needs.
        val editor = open(wallpaperSpace, "org.lansaza.PRESET_EDITOR", """{"preset_info":{"title":"Sunset"},"preset_root":{"viewgroup_items":[
            {"internal_type":"CurvedTextModule","text_expression":"${'$'}ci(title,0)${'$'}"}]}}""")
        val needs = requirements(editor, setOf(storage, calendar))

        // Fix now lists the needs; the calendar's row asks for its permission
        (needs.parent as View).findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        var list: RecyclerView? = null
        // The list appears in a MaterialDialog's custom view, polled until it is shown.
        waitUntil("the list of needs") { list = (ShadowDialog.getLatestDialog() as? MaterialDialog)?.customView as? RecyclerView; list != null }
        list!!.measure(0, 0); list!!.layout(0, 0, 1000, 2000)
        @Suppress("UNCHECKED_CAST")
        val rows = list!!.adapter as FastItemAdapter<RequirementItem>
        // The row is found by the calendar's title; clicking it must request READ_CALENDAR alone.
        list!!.findViewHolderForAdapterPosition((0 until rows.itemCount).first { rows.getItem(it).requirement.title == calendar })!!.itemView.performClick()
        assertEquals(listOf(Manifest.permission.READ_CALENDAR), shadowOf(editor).lastRequestedPermission.requestedPermissions.toList())
    }
}
