/*
 * Draws the flow editor in Compose and turns each tap, drag or edit into a TalteVioEvent sent
 * through a single onEvent callback. TalteVioContent lists the flow's triggers, its draggable
 * actions, dismissible errors and the cancel, play and save buttons, and lays the bottom sheet
 * over the list when the state has one. The sheet shows task types to add, the selected task's
 * parameters through ParamEditor, or the messages of a test run, drawing whichever parts of its
 * data are set.
 */
package org.lansaza.lib.taltevio.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.render.options.FlowOption
import app.render.options.FlowParamData
import org.lansaza.lib.R
import org.lansaza.lib.render.flows.FlowParamInput
import org.lansaza.lib.render.flows.RenderFlowTask
import org.lansaza.lib.render.flows.actions.RenderFlowAction
import org.lansaza.lib.render.flows.triggers.RenderFlowTrigger
import org.lansaza.lib.theme.AppTheme
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyListState

/**
 * What the user does on the flow editor screen; the hosting activity hands each one to the view
 * model.
 */
sealed class TalteVioEvent {
    data class ShowTaskList(val specs: Map<String, FlowParamInput>) : TalteVioEvent()
    data class AddTask(val typeId: String) : TalteVioEvent()
    data class SelectTask(val taskId: String) : TalteVioEvent()
    data class RemoveTask(val taskId: String) : TalteVioEvent()
    /**
     * Ids of the dragged action and of the item it moved onto, taken from the list keys in
     * TalteVioContent.
     */
    data class MoveAction(val fromId: String, val toId: String) : TalteVioEvent()
    /**
     * The value is always a string: raw text, a choice key, a uri string, or true or false from
     * the switch.
     */
    data class ParamChanged(val paramId: String, val value: String) : TalteVioEvent()
    data object ApplyParams : TalteVioEvent()
    data object DismissSheet : TalteVioEvent()
    data class DismissError(val id: Long) : TalteVioEvent()
    data object Play : TalteVioEvent()
    data object Save : TalteVioEvent()
    data object Cancel : TalteVioEvent()
}

@Composable
fun SectionHeader(text: String) {
    Text(
        text = text.uppercase(),
        style = AppTheme.typography.caption,
        modifier = Modifier.padding(vertical = 8.dp)
    )
}

/**
 * The flow: its triggers, its actions (reordered by dragging), the errors to dismiss, and the
 * save and cancel buttons; the task sheet shows over it.
 */
@Composable
fun TalteVioContent(state: TalteVioState, onEvent: (TalteVioEvent) -> Unit) {
    val listState = rememberLazyListState()
    // Called while an action is dragged past another item; from and to carry the keys given to the
    // items below.
    val reorderState = rememberReorderableLazyListState(listState) { from, to ->
        val fromId = from.key as? String
        // Items added with item {} get a default key that is not a String, so a move onto a header
        // or button row gives null here and sends no event.
        val toId = to.key as? String
        if (fromId != null && toId != null) onEvent(TalteVioEvent.MoveAction(fromId, toId))
    }
    Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colors.background)) {
        LazyColumn(state = listState, modifier = Modifier.fillMaxSize().padding(16.dp)) {
            item { Text(text = state.flow.name, style = AppTheme.typography.title) }
            item { SectionHeader(stringResource(R.string.flow_edit_triggers)) }
            // Triggers are keyed rows without a ReorderableItem, so they cannot be dragged.
            items(state.flow.triggers, key = { it.id }) { trigger ->
                TaskRow(trigger, onEvent)
            }
            item {
                TextButton(onClick = { onEvent(TalteVioEvent.ShowTaskList(RenderFlowTrigger.specsByType())) }) {
                    Text(stringResource(R.string.flow_add_trigger))
                }
            }
            item { SectionHeader(stringResource(R.string.flow_edit_actions)) }
            // The key given to items must equal the key given to ReorderableItem, or the reorder
            // state cannot match the row it moves.
            items(state.flow.actions, key = { it.id }) { action ->
                ReorderableItem(reorderState, key = action.id) {
                    // The whole row is the handle, so a drag can start anywhere on it, while a tap
                    // still selects the task.
                    TaskRow(action, onEvent, Modifier.draggableHandle())
                }
            }
            item {
                TextButton(onClick = { onEvent(TalteVioEvent.ShowTaskList(RenderFlowAction.specsByType())) }) {
                    Text(stringResource(R.string.flow_add_action))
                }
            }
            // Errors follow the actions in the same list. Tapping one sends its id, and an error
            // without a message shows as an empty line.
            items(state.errorMessages, key = { it.id }) { error ->
                Text(
                    text = error.message.orEmpty(),
                    color = MaterialTheme.colors.error,
                    modifier = Modifier.fillMaxWidth().clickable { onEvent(TalteVioEvent.DismissError(error.id)) }
                )
            }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(onClick = { onEvent(TalteVioEvent.Cancel) }) {
                        Text(stringResource(R.string.action_cancel), style = AppTheme.typography.button)
                    }
                    TextButton(onClick = { onEvent(TalteVioEvent.Play) }) {
                        Text(stringResource(R.string.action_play), style = AppTheme.typography.button)
                    }
                    Button(onClick = { onEvent(TalteVioEvent.Save) }) {
                        Text(stringResource(R.string.action_save), style = AppTheme.typography.button)
                    }
                }
            }
        }
        // Drawn after the list inside the same Box, so the sheet sits on top of it, pinned to the
        // bottom edge.
        if (state.hasBottomSheet()) {
            Box(modifier = Modifier.align(Alignment.BottomCenter)) {
                TalteVioBottomSheet(state, onEvent)
            }
        }
    }
}

@Composable
private fun TaskRow(task: RenderFlowTask, onEvent: (TalteVioEvent) -> Unit, modifier: Modifier = Modifier) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier.fillMaxWidth().clickable { onEvent(TalteVioEvent.SelectTask(task.id)) }
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(stringResource(task.spec.titleResId))
            // Walks the spec's parameters in their declared order and shows only those the task
            // has a value for, as title: raw data.
            task.spec.params.forEach { param ->
                task.params[param.id]?.let { Text("${stringResource(param.titleResId)}: ${it.rawData}", style = AppTheme.typography.caption) }
            }
        }
        TextButton(onClick = { onEvent(TalteVioEvent.RemoveTask(task.id)) }) {
            Text(stringResource(R.string.action_delete))
        }
    }
}

/**
 * The sheet: the trigger or action types to add, the parameters of the selected task, or the
 * messages of a test run.
 */
@Composable
fun TalteVioBottomSheet(state: TalteVioState, onEvent: (TalteVioEvent) -> Unit) {
    val sheet = state.bottomSheetData ?: return
    Column(
        modifier = Modifier.fillMaxWidth().background(MaterialTheme.colors.surface).padding(16.dp)
    ) {
        // The three parts are checked one after another, not as alternatives, so any that are set
        // are drawn together in this order.
        sheet.taskSpecs?.forEach { (typeId, spec) ->
            Text(
                text = stringResource(spec.titleResId),
                modifier = Modifier.fillMaxWidth().clickable { onEvent(TalteVioEvent.AddTask(typeId)) }.padding(vertical = 8.dp)
            )
        }
        sheet.taskData?.let { taskData ->
            SectionHeader(stringResource(taskData.task.spec.titleResId))
            // Each parameter decides from the whole task data whether it is shown.
            taskData.data.filter { it.param.visible(taskData) }.forEach { data ->
                ParamEditor(data, state, onEvent)
                (data.error ?: data.resolvedValue?.takeIf { it != data.value })?.let {
                    // Under an editor, an error is shown if there is one; otherwise the resolved
                    // value is shown, but only when it differs from the raw value. For example,
                    // raw a resolving to b shows b, while a resolved value equal to the raw one
                    // shows nothing. Only an error is drawn in the error color.
                    Text(it, style = AppTheme.typography.caption, color = if (data.error != null) MaterialTheme.colors.error else MaterialTheme.colors.onSurface)
                }
            }
            // Edits have already gone out as ParamChanged events while typing or tapping; these
            // buttons only send DismissSheet or ApplyParams.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TextButton(onClick = { onEvent(TalteVioEvent.DismissSheet) }) { Text(stringResource(R.string.action_cancel)) }
                Button(onClick = { onEvent(TalteVioEvent.ApplyParams) }) { Text(stringResource(R.string.action_apply)) }
            }
        }
        sheet.playState?.let { play ->
            play.actionStateMap.forEach { (taskId, action) ->
                action.messages.forEach { Text("$taskId: ${it.message}", style = AppTheme.typography.caption) }
            }
            // The elapsed time appears only once completedSeconds is set, followed by s, such as
            // 3s.
            play.completedSeconds?.let { Text("${it}s") }
            TextButton(onClick = { onEvent(TalteVioEvent.DismissSheet) }) { Text(stringResource(R.string.action_close)) }
        }
    }
}

/**
 * A choice for options and globals, a switch, a folder picker for documents, and a text field for
 * the rest.
 */
@Composable
private fun ParamEditor(data: FlowParamData<*>, state: TalteVioState, onEvent: (TalteVioEvent) -> Unit) {
    val param = data.param
    val title = stringResource(param.titleResId)
    // Options list their localized entries, and global variables list the state's globals as key
    // to title. Any other parameter gets null and falls through to the later branches.
    val choices = when (param) {
        is FlowOption.Option<*> -> param.localizeEntries(LocalContext.current)
        is FlowOption.GlobalVar -> state.globals.associate { it.key to it.title }
        else -> null
    }
    // The launcher is set up for every parameter but launched only by the DocumentFile branch. A
    // picked tree uri is sent as its string, and a cancelled pick sends nothing.
    val folderPicker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        uri?.let { onEvent(TalteVioEvent.ParamChanged(param.id, it.toString())) }
    }
    when {
        // Choices are tested first, so an option or global parameter is always drawn as a list.
        choices != null -> {
            SectionHeader(title)
            // The entry whose key equals the current value is drawn in the primary color, and
            // tapping an entry sends its key, not its label.
            choices.forEach { (key, label) ->
                Text(
                    text = label,
                    color = if (key == data.value) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface,
                    modifier = Modifier.fillMaxWidth().clickable { onEvent(TalteVioEvent.ParamChanged(param.id, key)) }.padding(vertical = 4.dp)
                )
            }
        }
        param is FlowOption.Switch -> Row(verticalAlignment = Alignment.CenterVertically) {
            Text(title, modifier = Modifier.weight(1f))
            // Reads 1 or true as on, and a toggle sends true or false, so a stored 1 becomes false
            // after one tap.
            Switch(
                checked = data.value == "1" || data.value == "true",
                onCheckedChange = { onEvent(TalteVioEvent.ParamChanged(param.id, it.toString())) }
            )
        }
        param is FlowOption.DocumentFile -> TextButton(onClick = { folderPicker.launch(null) }) {
            // Shows the resolved value rather than the raw uri string, or the not-selected text
            // while it is null. Any other parameter falls to the text field below, which shows a
            // null value as empty and is marked as an error when the data has one.
            Text("$title: ${data.resolvedValue ?: stringResource(R.string.action_not_selected)}")
        }
        else -> OutlinedTextField(
            value = data.value.orEmpty(),
            onValueChange = { onEvent(TalteVioEvent.ParamChanged(param.id, it)) },
            label = { Text(title) },
            isError = data.error != null,
            modifier = Modifier.fillMaxWidth()
        )
    }
}
