/*
 * Lets the user edit one flow and hands the saved flow back as the result. onCreate parses the
 * flow from the intent and closes at once when there is none. On a first start it seeds the view
 * model with the flow, the flow's layer module and the global variables. The Compose screen reads
 * the view model's state and sends every user event to onEvent, which turns it into one view model
 * call. When flowLiveData delivers a saved flow, its JSON becomes the result and the activity
 * finishes.
 */
package org.lansaza.app

import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.google.gson.JsonObject
import org.lansaza.lib.editor.EditorContextHelper
import org.lansaza.lib.options.Theme
import org.lansaza.lib.render.FlowsLayerModule
import org.lansaza.lib.render.GlobalVar
import org.lansaza.lib.render.flows.RenderFlow
import org.lansaza.lib.serialization.fromJsonOrNull
import org.lansaza.lib.taltevio.ui.TalteVioContent
import org.lansaza.lib.taltevio.ui.TalteVioEvent
import org.lansaza.lib.taltevio.ui.TalteVioViewModel
import org.lansaza.lib.taltevio.ui.TalteVioViewModelFactory
import org.lansaza.lib.theme.AppTheme

/**
 * Host of the flow editor (org.lansaza.DIALOG_FLOW_EDITOR): edits the flow of
 * org.lansaza.extra.FLOW_EDITOR_FLOW in the layer of org.lansaza.extra.MODULE_ID, with the globals
 * of org.lansaza.extra.GLOBALS, and returns the saved flow as JSON in
 * org.lansaza.extra.VALUE_PICKER_RESULT.
 */
class FlowEditorActivity : BaseActivity() {

    override val settingsName = "flow_editor"

    private val viewModel by viewModels<TalteVioViewModel> { TalteVioViewModelFactory(application) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no flow extra, flow is null and the activity finishes before setting a result, so
        // the caller gets the default cancelled result.
        val flow = intent.getStringExtra("org.lansaza.extra.FLOW_EDITOR_FLOW")?.let { RenderFlow.fromJson(it) }
        if (flow == null) {
            finish()
            return
        }
        // The view model outlives recreation, so seeding it only when there is no saved state
        // keeps the user's edits instead of resetting them to the intent's flow.
        if (savedInstanceState == null) {
            // The layer module is null when the id extra is absent, or when the module found is
            // not a FlowsLayerModule.
            viewModel.layerModule = intent.getStringExtra("org.lansaza.extra.MODULE_ID")?.let {
                EditorContextHelper.getInstance(this).getModule(it) as? FlowsLayerModule
            }
            viewModel.setFlow(flow)
            // A missing or unparsable globals extra gives an empty list. An entry whose value is
            // not a JSON object is passed to GlobalVar.fromJson as null, and mapNotNull drops
            // every entry for which fromJson returns null.
            val globals = intent.getStringExtra("org.lansaza.extra.GLOBALS")?.fromJsonOrNull(JsonObject::class.java)
            viewModel.setGlobalVars(
                globals?.entrySet()?.mapNotNull { (key, value) -> GlobalVar.fromJson(key, value as? JsonObject) }.orEmpty()
            )
        }
        // The observer is registered again on each onCreate. Null values are ignored, and the
        // first non-null flow becomes the result under the picker-result extra.
        viewModel.flowLiveData.observe(this) { saved ->
            if (saved != null) {
                setResult(RESULT_OK, Intent().putExtra("org.lansaza.extra.VALUE_PICKER_RESULT", saved.toJson()))
                finish()
            }
        }
        onBackPressedDispatcher.addCallback(this) {
            // Back first tries to close an open overlay; the activity finishes only when
            // dismissOverlay reports that nothing was closed.
            if (!viewModel.dismissOverlay()) finish()
        }

        setContent {
            val state by viewModel.state.collectAsState()
            AppTheme(currentTheme ?: Theme.DARK_NEW) {
                TalteVioContent(state, ::onEvent)
            }
        }
    }

    /**
     * ApplyParams uses the task data of the bottom sheet shown now and does nothing when there is
     * no sheet or no task data. Cancel finishes without setting a result.
     */
    private fun onEvent(event: TalteVioEvent) {
        when (event) {
            is TalteVioEvent.ShowTaskList -> viewModel.setInputValues(event.specs)
            is TalteVioEvent.AddTask -> viewModel.startTask(event.typeId)
            is TalteVioEvent.SelectTask -> viewModel.executeNode(event.taskId)
            is TalteVioEvent.RemoveTask -> viewModel.removeTask(event.taskId)
            is TalteVioEvent.MoveAction -> viewModel.moveTask(event.fromId, event.toId)
            is TalteVioEvent.ParamChanged -> viewModel.updateParamValue(event.paramId, event.value)
            is TalteVioEvent.ApplyParams -> viewModel.state.value.bottomSheetData?.taskData?.let { viewModel.applyTaskParams(it) }
            is TalteVioEvent.DismissSheet -> viewModel.clearSelection()
            is TalteVioEvent.DismissError -> viewModel.dismissError(event.id)
            is TalteVioEvent.Play -> viewModel.playFlow()
            is TalteVioEvent.Save -> viewModel.publishFlow()
            is TalteVioEvent.Cancel -> finish()
        }
    }
}
