/*
 * Holds the editor state for building and test-running a render flow, and exposes it as one
 * immutable state value. Every action replaces that value through copy-based updates. Flow edits
 * go through the flow's builder, so adding, removing, swapping or re-parameterising a task always
 * yields a new flow object. A single bottom sheet slot carries either a task's parameter form, a
 * set of input specs or the live play log, and most actions clear or replace it. Task runners need
 * layerModule to be set first; without it, forms get no runner and playFlow only logs a warning.
 */
package org.lansaza.lib.taltevio.ui

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import taltevio.TalteVioBottomSheetData
import taltevio.TalteVioPlayState
import taltevio.TaskListFilters
import errors.ErrorMessageHandler
import app.render.options.FlowParam
import app.render.options.FlowParamData
import app.render.options.ParamResult
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.Locale
import java.util.concurrent.Semaphore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.lansaza.config.BuildEnv
import org.lansaza.config.DebugFlagSettings
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.postToast
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.render.FlowsLayerModule
import org.lansaza.lib.render.GlobalVar
import org.lansaza.lib.render.flows.TalteVioTaskData
import org.lansaza.lib.render.flows.RenderFlow
import org.lansaza.lib.render.flows.RenderFlowExecutor
import org.lansaza.lib.render.flows.RenderFlowLogger
import org.lansaza.lib.render.flows.RenderFlowStatus
import org.lansaza.lib.render.flows.RenderFlowTask
import org.lansaza.lib.render.flows.FlowParamInput
import org.lansaza.lib.render.flows.actions.RenderFlowAction
import org.lansaza.lib.render.flows.actions.RenderFlowActionType
import org.lansaza.lib.render.flows.triggers.RenderFlowTrigger
import org.lansaza.lib.R

/**
 * Error dismissal for the handler interface works by filtering the state's error list by id.
 */
class TalteVioViewModel(application: Application) : AndroidViewModel(application),
    ErrorMessageHandler {

    /**
     * Holds the latest validation started by updateParamValue; each new edit cancels it, so an
     * older, slower validation cannot overwrite the result of a newer one.
     */
    private var pendingJob: Job? = null

    /**
     * Debug builds start with showTarget on, and other builds start with it off. All writes go
     * through update, so each change is applied against the current value.
     */
    private val talteVioState =
        MutableStateFlow(TalteVioState(showTarget = BuildEnv.isDebug()))
    /**
     * Must be assigned before flows can run or task runners can be created; while it is null,
     * createFlowRunner returns null and playFlow skips execution.
     */
    var layerModule: FlowsLayerModule? = null
    val state: StateFlow<TalteVioState> = talteVioState.asStateFlow()

    /**
     * Receives the flow only when publishFlow is called, not on every edit.
     */
    val flowLiveData = MutableLiveData<RenderFlow?>()

    /**
     * A single permit taken with tryAcquire lets at most one test run execute at a time; a second
     * playFlow call during a run returns without waiting.
     */
    private val playSemaphore = Semaphore(1)

    /**
     * Builds an off-screen executor over the flow as it is at call time. Callers use it only to
     * get a per-task runner for validating and formatting parameter values, so later flow edits
     * need a new call.
     */
    private fun createFlowRunner(): RenderFlowExecutor? {
        val module = layerModule ?: return null
        val tempFlow = talteVioState.value.flow
        val logger = RenderFlowLogger.forTag(logTag())
        return RenderFlowExecutor(
            module.kContext,
            module,
            tempFlow,
            logger,
            onScreen = false,
            globalsWriteScheduler = AndroidSchedulers.mainThread()
        )
    }

    fun setFlow(flow: RenderFlow) {
        talteVioState.update { it.copy(flow = flow, bottomSheetData = null) }
    }

    fun setGlobalVars(names: List<GlobalVar>) {
        talteVioState.update { it.copy(globals = names) }
    }

    /**
     * Opens the parameter form for an existing task. If taskId matches no task in the flow,
     * nothing changes; the runner is null when no layer module is set.
     */
    fun executeNode(taskId: String? = null) {
        state.value.flow.findTask(taskId)?.let { task ->
            talteVioState.update {
                it.copy(
                    bottomSheetData = TalteVioBottomSheetData(
                        taskData = TalteVioTaskData.create(
                            task,
                            createFlowRunner()?.getTaskRunner(task)
                        )
                    )
                )
            }
        }
    }

    /**
     * The sheet is cleared and then reopened holding only the given input specs, which drops any
     * task form or play log; a null map still leaves an open, empty sheet.
     */
    fun setInputValues(data: Map<String, FlowParamInput>? = null) {
        talteVioState.update { it.copy(bottomSheetData = null) }
        talteVioState.update {
            it.copy(
                bottomSheetData = TalteVioBottomSheetData(
                    taskSpecs = data
                )
            )
        }
    }

    /**
     * Edits are ignored unless a task form is open and paramId belongs to that task's spec.
     */
    fun updateParamValue(paramId: String, stringValue: String) {
        val task = state.value.bottomSheetData?.taskData?.task ?: return
        val param = task.spec.params.find { it.id == paramId } ?: return
        pendingJob?.cancel()
        // The raw text is stored at once, so the field shows the typed value before validation
        // finishes.
        state.value.bottomSheetData?.taskData?.let { data ->
            val newData = data.data.map { item ->
                if (item.param.id == param.id) {
                    item.copy(value = stringValue)
                } else {
                    item
                }
            }
            talteVioState.update {
                it.run {
                    copy(bottomSheetData = bottomSheetData?.copy(taskData = data.copy(data = newData)))
                }
            }
        }
        // Validation then runs as a coroutine. An Ok result gives a serialized raw value and a
        // formatted value with no message. A Failed result gives a message and a null formatted
        // value, and grantPermission is still called with a null raw value.
        pendingJob = viewModelScope.launch(Dispatchers.Main) {
            val stepRunner = createFlowRunner()?.getTaskRunner(task)
            val resolved = param.validateValue(stringValue, stepRunner)
            val raw = (resolved as? ParamResult.Ok)?.serialized
            val message = (resolved as? ParamResult.Failed)?.error?.let { it.localizedMessage ?: it.toString() }
            val evaluated = raw?.let { param.formatValue(it, stepRunner) }
            // A failure here is logged and shown as a long toast, but it does not stop the state
            // update below.
            kotlin.runCatching {
                param.grantPermission(raw, stepRunner)
            }.onFailure {
                AppLog.warningWithThrowable(logTag(), "Value changed failed", it)
                it.localizedMessage?.let { message ->
                    postToast(getApplication(), message, duration = Toast.LENGTH_LONG)
                }
            }
            // If the sheet was closed during validation, it stays closed instead of reopening with
            // stale data.
            talteVioState.update {
                it.bottomSheetData?.let { data ->
                    it.copy(
                        bottomSheetData = data.copy(
                            taskData = data.taskData?.replaceData(
                                FlowParamData(param, stringValue, evaluated, message)
                            )
                        )
                    )
                } ?: it.copy(bottomSheetData = null)
            }
        }
    }

    /**
     * Removes every error with this id; an unknown id leaves the list unchanged.
     */
    override fun dismissError(id: Long) {
        talteVioState.update {
            it.copy(
                errorMessages = it.errorMessages.filter { err ->
                    err.id != id
                }
            )
        }
    }

    /**
     * If the clipboard service is unavailable nothing is copied, but the confirmation toast still
     * shows.
     */
    fun copyToClipboard(data: String) {
        val context: Context = getApplication()
        val clipboard = context.getSystemService(ClipboardManager::class.java)
        val clip = ClipData.newPlainText("Copied Text", data)
        clipboard?.setPrimaryClip(clip)
        Toast.makeText(
            context,
            R.string.action_copied,
            Toast.LENGTH_SHORT
        ).apply {
            show()
        }
    }

    /**
     * The checks run in order, and the first one that fails appends a single error message and
     * leaves the flow unchanged. For example, a task whose spec disallows duplicates is rejected
     * if any task in the flow has the same type string, before the globals check is reached.
     */
    fun startTask(taskId: String? = null) = viewModelScope.launch(Dispatchers.Main) {
        talteVioState.update { it.copy(bottomSheetData = null) }
        val task = RenderFlowTask.fromId(taskId)
        if (task == null) {
            talteVioState.update { it.copy(errorMessages = it.errorMessages + TaskListFilters.taskNotFound()) }
        } else if (!task.spec.allowsDuplicates
            && state.value.flow.allTasks().any { it.type.toString() == task.type.toString() }
        ) {
            talteVioState.update { it.copy(errorMessages = it.errorMessages + TaskListFilters.multipleNotAllowed()) }
        } else if (task.type == RenderFlowActionType.A_GLOBAL && state.value.globals.isEmpty()) {
            talteVioState.update { it.copy(errorMessages = it.errorMessages + TaskListFilters.globalsRequired()) }
        } else {
            talteVioState.update {
                it.run {
                    val newFlow = RenderFlow.Builder(flow)
                        .addTask(task)
                        .build()
                    // The form opens only when the added task has parameters; otherwise the sheet
                    // stays closed.
                    val showTaskDialog = task.spec.params.isNotEmpty()
                    copy(
                        flow = newFlow,
                        bottomSheetData = if (showTaskDialog) TalteVioBottomSheetData(
                            taskData = TalteVioTaskData.create(
                                task,
                                createFlowRunner()?.getTaskRunner(task)
                            )
                        ) else null
                    )
                }
            }
        }
    }

    /**
     * Also closes the sheet, since it could be showing the removed task.
     */
    fun removeTask(taskId: String) {
        talteVioState.update {
            it.run {
                val newFlow = RenderFlow.Builder(flow)
                    .removeTask(taskId)
                    .build()
                copy(flow = newFlow, bottomSheetData = null)
            }
        }
    }

    fun clearSelection() {
        talteVioState.update {
            it.copy(bottomSheetData = null)
        }
    }

    /**
     * Closes one overlay per call, the bottom sheet before the dialog, and returns whether
     * anything was closed; false means neither was open.
     */
    fun dismissOverlay(): Boolean {
        if (talteVioState.value.bottomSheetData != null) {
            clearSelection()
            return true
        }
        if (talteVioState.value.shownDialog != null) {
            setDialogState(null)
            return true
        }
        return false
    }

    fun setDialogState(dialogState: GlobalVarDialogState?) {
        talteVioState.update { it.copy(shownDialog = dialogState) }
    }

    /**
     * Swaps the positions of the two actions in the flow and leaves the sheet as it is.
     */
    fun moveTask(fromId: String, toId: String) {
        AppLog.info(logTag(), "Move action $fromId to $toId")
        talteVioState.update {
            it.run {
                copy(
                    flow = RenderFlow.Builder(flow)
                        .swapActions(fromId, toId)
                        .build()
                )
            }
        }
    }

    fun playFlow() = viewModelScope.launch(Dispatchers.Main) {
        if (!playSemaphore.tryAcquire()) {
            AppLog.warning(logTag(), "Flow already running")
            return@launch
        }
        // The flow is captured once, so edits made during the run do not affect it.
        val baseFlow = talteVioState.value.flow
        val startTime = System.currentTimeMillis()
        AppLog.info(logTag(), "Trying to play flow ${baseFlow.id} (${baseFlow.name}")

        // Opens the sheet with an empty play state, which the status and log callbacks fill during
        // the run.
        talteVioState.update { it.copy(bottomSheetData = TalteVioBottomSheetData(playState = null)) }

        layerModule?.let { module ->
            val logger = RenderFlowLogger.RenderFlowLoggerBuilder()
                .setStatusCallback { runId, task, status -> updateTaskStatus(runId, task, status) }
                .setLogCallback { runId, task, level, message -> onTaskMessage(runId, task, level, message) }
                .build()
            // Runs in test mode. cleanupFiles works out to true only for a release build with the
            // keep-files flag off; a non-release build always keeps files, and a release build
            // keeps them when the debug flag is set.
            val runner = RenderFlowExecutor(
                module.kContext,
                module,
                baseFlow,
                logger,
                onScreen = false,
                globalsWriteScheduler = AndroidSchedulers.mainThread(),
                testMode = true,
                cleanupFiles = !(!BuildEnv.isReleaseBuild() || DebugFlagSettings[getApplication()].isKeepFilesAfterFlow)
            )
            runner.run(onTaskCompleted = { task, result -> onTaskCompleted(task, result) })
        } ?: run {
            AppLog.warning(logTag(), "Cannot test flow without a layer module")
        }
        // Elapsed time is cut down to whole seconds, so 2500 ms gives 2. If the callbacks left no
        // play state, a fresh one is used.
        talteVioState.update {
            val playState = state.value.bottomSheetData?.playState ?: TalteVioPlayState()
            val completedSeconds = ((System.currentTimeMillis() - startTime) / 1000L).toInt()
            it.copy(bottomSheetData = TalteVioBottomSheetData(playState = playState.copy(completedSeconds = completedSeconds)))
        }
        // Released only after the final state update, so a new run can start once timing is
        // recorded.
        playSemaphore.release()
    }

    /**
     * Posts the current flow from an IO coroutine; postValue delivers it to observers on the main
     * thread.
     */
    fun publishFlow() = viewModelScope.launch(Dispatchers.Main) {
        launch(Dispatchers.IO) {
            flowLiveData.postValue(talteVioState.value.flow)
        }
    }

    /**
     * Only values that validate as Ok are written; a null value is validated as empty, and no
     * runner is used. Values that fail keep the task's current setting. Tasks that are neither
     * actions nor triggers leave both the flow and the open sheet untouched.
     */
    fun applyTaskParams(taskData: TalteVioTaskData) = viewModelScope.launch(Dispatchers.Main) {
        val values = HashMap<FlowParam<*>, String>()
        taskData.data.forEach { data ->
            (data.param.validateValue(data.value.orEmpty(), null) as? ParamResult.Ok)?.serialized?.let { value ->
                values[data.param] = value
            }
        }
        val baseFlow = talteVioState.value.flow
        val newFlow = when (val task = taskData.task) {
            is RenderFlowAction -> RenderFlowAction.RenderFlowActionBuilder(task)
                .apply { values.forEach { (param, value) -> setParam(param.id, value) } }
                .build()

            is RenderFlowTrigger -> RenderFlowTrigger.Builder(task)
                .apply { values.forEach { (param, value) -> setParam(param.id, value) } }
                .build()

            else -> null
        }?.let {
            // The rebuilt task replaces its counterpart in a new flow, and then the sheet closes.
            RenderFlow.Builder(baseFlow)
                .replaceTask(it)
                .build()
        }
        if (newFlow != null) {
            talteVioState.update {
                it.run {
                    copy(flow = newFlow, bottomSheetData = null)
                }
            }
        }
    }

    /**
     * Records each status change as a level-4 message. For example, a status whose string is
     * RUNNING is stored as Running. Each call rebuilds the sheet so that it holds only the play
     * state.
     */
    private fun updateTaskStatus(runId: String, task: RenderFlowTask, status: RenderFlowStatus) {
        talteVioState.update { editorState ->
            val playState = editorState.bottomSheetData?.playState ?: TalteVioPlayState()
            val statusName = status.toString().lowercase().replaceFirstChar {
                if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
            }
            editorState.copy(
                bottomSheetData = TalteVioBottomSheetData(
                    playState = playState.addTaskMessage(task.id, 4, statusName)
                )
            )
        }
    }

    /**
     * Messages below level 4 are dropped, so only those at or above the level used for status
     * entries reach the play log.
     */
    private fun onTaskMessage(runId: String, task: RenderFlowTask, level: Int, message: String) {
        if (level >= 4) {
            talteVioState.update { editorState ->
                val playState = editorState.bottomSheetData?.playState ?: TalteVioPlayState()
                editorState.copy(
                    bottomSheetData = TalteVioBottomSheetData(
                        playState = playState.addTaskMessage(
                            task.id,
                            level,
                            message
                        )
                    )
                )
            }
        }
    }

    /**
     * Marks the task as stopped in the play state read before the update, then replaces the sheet
     * with that state.
     */
    private fun onTaskCompleted(task: RenderFlowTask, result: Result<*>) {
        val playState = state.value.bottomSheetData?.playState ?: TalteVioPlayState()
        val stopTask = playState.stopTask(task.id)
        talteVioState.update { editorState ->
            editorState.copy(
                bottomSheetData = TalteVioBottomSheetData(
                    playState = stopTask
                )
            )
        }
    }

}
