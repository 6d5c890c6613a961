/*
 * Drives the editor's Flows and Globals tabs through their fragments, and drives the flow editor
 * through its Compose semantics tree, then checks what the preset's root module holds. Preference
 * rows are found by walking the view tree for BasePreference views after idling the main looper.
 * Compose nodes are found by locating the ViewRootForTest under the window's decor view and
 * polling its merged semantics nodes until one matches. The flow test hands the flow editor's
 * result back to the editor with receiveResult, then saves the space to the config folder and
 * reopens it to compare the flow's JSON.
 */
package org.lansaza.lib.editor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.app.FlowEditorActivity
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.R
import org.lansaza.lib.editor.preference.BasePreference
import org.lansaza.lib.editor.settings.BaseRListPrefFragment
import org.lansaza.lib.editor.settings.FlowRListPrefFragment
import org.lansaza.lib.editor.settings.GlobalRListPrefFragment
import org.lansaza.lib.taltevio.ui.TalteVioViewModel
import org.lansaza.waitUntil
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/** The Flows tab of the editor and the flow editor that a flow row opens, under the real WpApp. */
@RunWith(RobolectricTestRunner::class)
class FlowEditorTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val editorTest = EditorActivityTest()
    private val space = PresetSpace(PresetVariant.wallpaper, 0)

    /**
     * Depth first, in view-tree order: a BasePreference contributes itself and its children are
     * still searched, so nested rows are returned too.
     */
    private fun rows(view: View): List<BasePreference<*>> =
        (if (view is BasePreference<*>) listOf(view) else emptyList()) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { rows(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Idles first so that pending list updates are laid out. A missing key fails with the keys
     * that were found, which shows what the list did contain.
     */
    private fun row(page: Fragment, key: String): BasePreference<*> {
        shadowOf(Looper.getMainLooper()).idle()
        return rows(page.requireView()).firstOrNull { it.key == key }
            ?: throw AssertionError("no row $key in " + rows(page.requireView()).map { it.key })
    }

    private fun nodes(activity: Activity): List<SemanticsNode> {
        // Returns the first ViewRootForTest met depth first; the later !! fails the test if the
        // activity shows no Compose content.
        fun root(v: View): ViewRootForTest? = v as? ViewRootForTest
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }
        shadowOf(Looper.getMainLooper()).idle()
        // With merging on, a node that merges its descendants carries their text, so one node can
        // hold both a label and the click action that click looks up.
        return root(activity.window.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
    }

    /**
     * Gathers each node's Text entries plus its EditableText, so typed field contents count as
     * shown text too.
     */
    private fun texts(activity: Activity) = nodes(activity).flatMap { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text)
    }

    /** The first node that [match] picks, once the view model's coroutines and the recomposition show one. */
    private fun node(activity: Activity, what: String, match: (SemanticsNode) -> Boolean): SemanticsNode {
        // found is set inside the polled lambda, so the match from the last poll is returned once
        // the condition holds.
        var found: SemanticsNode? = null
        waitUntil(what) { found = nodes(activity).firstOrNull(match); found != null }
        return found!!
    }

    /**
     * Picks the first node with a Text entry equal to text; if that node has no OnClick action,
     * the config lookup throws.
     */
    private fun click(activity: Activity, text: String) {
        node(activity, text) { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
            .config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Types into the parameter field labelled [label]. */
    private fun type(activity: Activity, label: String, text: String) {
        // The node must also take SetText, so plain text showing the same label is skipped.
        node(activity, "the field $label") { n ->
            n.config.contains(SemanticsActions.SetText) && n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true
        }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    }

    /** Checks the row as a long press does and tells whether the options menu then offers delete. */
    private fun offersDelete(list: BaseRListPrefFragment, key: String): Boolean {
        // Refreshes the list so that the row for key is present before it is marked.
        list.refreshList(true)
        list.onPreferenceChanged(row(list, key), true)
        val menu = RoboMenu(app)
        // The menu is built fresh after the change, so it reflects the marked row.
        list.onCreateOptionsMenu(menu, list.requireActivity().menuInflater)
        return menu.findItem(R.id.action_delete) != null
    }

    @Test
    fun flowRowOpensTheFlowEditorWhoseTriggerAndActionTheSavedPresetKeeps() {
        val editor = editorTest.open(space, "org.lansaza.PRESET_EDITOR")
        val root = editor.preset!!.rootModule
        val flows = editorTest.page(editor, FlowRListPrefFragment::class.java)
        // Adding from the menu must leave exactly one flow, or single() fails; its id is also the
        // row's key.
        flows.onOptionsItemSelected(RoboMenuItem(R.id.action_add))
        val id = root.flows.single().id
        flows.refreshList(true)
        // Tapping the row's summary starts the flow editor for a result; the idle lets that start
        // be recorded.
        row(flows, id).findViewById<View>(R.id.summary).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val sent = shadowOf(editor).nextStartedActivityForResult
        assertEquals("org.lansaza.DIALOG_FLOW_EDITOR", sent.intent.action)
        // Resolving the intent checks that the manifest maps the action to FlowEditorActivity. The
        // activity is then built by hand from a copy of the intent, since Robolectric does not
        // launch started activities.
        val host = app.packageManager.resolveActivity(sent.intent, 0)!!.activityInfo.name
        assertEquals(FlowEditorActivity::class.java.name, host)
        val flowEditor = Robolectric.buildActivity(FlowEditorActivity::class.java, Intent(sent.intent)).setup().get()
        assertTrue(texts(flowEditor).contains(root.flows.single().name))

        // A trigger whose bad cron is refused in the sheet and left at its default
        click(flowEditor, app.getString(R.string.flow_add_trigger))
        click(flowEditor, app.getString(R.string.flow_action_cron))
        val cron = app.getString(R.string.flow_param_cron_string)
        type(flowEditor, cron, "every minute")
        val sheet = ViewModelProvider(flowEditor)[TalteVioViewModel::class.java].state
        // The sheet's single task parameter must carry a non-null error, and that error must be on
        // screen; a null error keeps the wait going.
        waitUntil("the refused cron's error shown") {
            sheet.value.bottomSheetData!!.taskData!!.data.single().error?.let { texts(flowEditor).contains(it) } == true
        }
        // Replacing the text with a valid five-field cron lets Apply keep the trigger.
        type(flowEditor, cron, "*/5 * * * *")
        click(flowEditor, app.getString(R.string.action_apply))
        // Setting a global needs a global; the preset has none
        click(flowEditor, app.getString(R.string.flow_add_action))
        click(flowEditor, app.getString(R.string.flow_action_set_global))
        // The set-global choice shows this message while no global exists; the action that ends up
        // saved is the delay added next.
        waitUntil("Add a global first") { texts(flowEditor).contains("Add a global first") }
        click(flowEditor, app.getString(R.string.flow_add_action))
        click(flowEditor, app.getString(R.string.flow_action_delay))
        type(flowEditor, app.getString(R.string.flow_param_duration_seconds), "3")
        click(flowEditor, app.getString(R.string.action_apply))
        click(flowEditor, app.getString(R.string.action_save))

        waitUntil("the flow editor finishing") { flowEditor.isFinishing }
        // The flow editor's result code and intent are handed back to the editor by hand before
        // the root module is checked.
        shadowOf(editor).receiveResult(sent.intent, shadowOf(flowEditor).resultCode, shadowOf(flowEditor).resultIntent)
        val flow = root.findFlow(id)!!
        // The trigger's cron_string holds the typed text, and the delay's seconds field is stored
        // under delay_unit as the raw string 3.
        assertEquals("*/5 * * * *", flow.triggers.single().params["cron_string"]!!.rawData)
        assertEquals("3", flow.actions.single().params["delay_unit"]!!.rawData)
        val summary = row(flows, id).findViewById<android.widget.TextView>(R.id.value).text.toString()
        // The row summary joins the trigger name and the action name with " => ".
        assertEquals(app.getString(R.string.flow_action_cron) + " => " + app.getString(R.string.flow_action_delay), summary)

        // Saved into the space and loaded again, the flow is still there
        editor.supportFragmentManager.findFragmentById(R.id.settings)!!.onOptionsItemSelected(RoboMenuItem(R.id.action_save))
        // The space is saved to a file in the app's private config directory, named by the space's
        // folderName. The poll waits for the save to write the new cron.
        val file = File(app.getDir("config", Context.MODE_PRIVATE), space.folderName)
        waitUntil { file.readText().contains("*/5 * * * *") }
        // The editor's loaded preset is cleared before the reopen, which is given the file's text.
        PresetEditor.getInstance(app).clearLoadedPreset()
        val again = editorTest.open(space, "org.lansaza.PRESET_EDITOR", file.readText())
        // Comparing the JSON checks every field of the flow after the round trip, not just its id.
        assertEquals(flow.toJson(), again.preset!!.rootModule.findFlow(id)!!.toJson())

        // The selected flow is deleted from the menu
        val flowsAgain = editorTest.page(again, FlowRListPrefFragment::class.java)
        assertTrue(offersDelete(flowsAgain, id))
        flowsAgain.onOptionsItemSelected(RoboMenuItem(R.id.action_delete))
        assertNull(again.preset!!.rootModule.findFlow(id))
    }

    @Test
    fun selectedGlobalIsDeletedFromTheMenu() {
        val editor = editorTest.open(space, "org.lansaza.PRESET_EDITOR")
        val root = editor.preset!!.rootModule
        val globals = editorTest.page(editor, GlobalRListPrefFragment::class.java)
        globals.onOptionsItemSelected(RoboMenuItem(R.id.action_add))
        // Adding a global opens a MaterialDialog for its title; the title Accent is then looked up
        // as the key accent.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        (dialog.findViewById(R.id.edit_title) as EditText).setText("Accent")
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        assertNotNull(root.getGlobalVar("accent"))
        assertTrue(offersDelete(globals, "accent"))
        globals.onOptionsItemSelected(RoboMenuItem(R.id.action_delete))
        assertNull(root.getGlobalVar("accent"))
    }
}
