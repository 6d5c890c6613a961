package org.lansaza.lib.render.flows

import io.reactivex.rxjava3.core.Scheduler
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.lansaza.lib.AppLog
import org.lansaza.lib.KContext
import org.lansaza.lib.RenderState
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.parser.ParseState
import org.lansaza.lib.render.GlobalsContext
import org.lansaza.lib.render.flows.actions.RenderFlowActionContext
import org.lansaza.lib.render.flows.actions.StringParamValue.EmptyParamValue
import org.lansaza.lib.render.flows.actions.StringParamValue.TextParamValue
import org.lansaza.lib.render.flows.actions.RenderFlowAction
import org.lansaza.lib.render.flows.actions.RenderFlowActionOutput
import org.lansaza.lib.render.flows.triggers.RenderFlowTrigger
import org.lansaza.storage.FileStorage

/**
 * This class is responsible for executing a RenderFlow,
 * by running all the actions in the flow.
 */
class RenderFlowExecutor(
    private val kContext: KContext,
    private val globalsContext: GlobalsContext,
    private val flow: RenderFlow,
    private val watcher: RenderFlowLogger,
    private val onScreen: Boolean,
    private val globalsWriteScheduler: Scheduler,
    private val testMode: Boolean = false,
    private val previewMode: Boolean = false,
    private val cleanupFiles: Boolean = false
) {

    /**
     * The current status of the flow
     */
    var status: RenderFlowStatus = RenderFlowStatus.IDLE
        private set

    /**
     * The id of the flow
     */
    val flowName: String
        get() {
            return flow.id
        }

    /**
     * The temp directory for this flow
     */
    private val taskDir by lazy {
        // On-screen flows keep files in the on-screen storage space, and other flows keep them
        // under the app cache dir.
        if (onScreen) {
            File(
                FileStorage.create(kContext.renderState.configItem).getFlowsDir(kContext.applicationContext),
                flow.id
            )
        } else {
            File(kContext.applicationContext.cacheDir, "flows/${flow.id}")
        }
    }

    /**
     * The parser that keeps track of the actions' values and results
     */
    private val actionParser by lazy {
        ParseState(
            kContext,
            UpdateFlags(),
            RenderState(),
            HashSet()
        )
    }

    private val tasksById = ConcurrentHashMap<String, RenderFlowTaskContext>()

    /**
     * The parser that keeps track of the triggers' values and results
     */
    private val triggerParser by lazy {
        ParseState(
            kContext,
            UpdateFlags(),
            RenderState(),
            HashSet()
        )
    }

    /**
     * Used to synchronize the creation of task contexts
     */
    private val mutex = Mutex()

    /**
     * Used to synchronize the trigger checks
     */
    private val lock = ReentrantLock()

    /**
     * Used to synchronize the execution of the flow
     */
    private val syncLock = Any()

    private var currentAction: RenderFlowAction? = null

    private var startTime: Long = 0

    fun warmUp() {}

    /**
     * Run the flow with the given [params] (if any) and the function to call when an action's done
     */
    @JvmName("run")
    fun run(
        params: Map<String, Any> = emptyMap(),
        onTaskCompleted: (RenderFlowTask, Result<RenderFlowActionContext<*>>) -> Unit = { task, result ->
            AppLog.d(logTag(), "Task ${task.id} completed: $result")
        }
    ): Result<RenderFlowActionContext<*>> {
        // The whole run holds syncLock, so concurrent calls run the flow one at a time.
        synchronized(syncLock) {
            var lastResult: Result<RenderFlowActionContext<*>> = Result.success(EmptyParamValue())
            updateStatus(RenderFlowStatus.RUNNING)
            startTime = System.currentTimeMillis()
            actionParser.reset()

            flow.actions.forEachIndexed { index, action ->
                setCurrentAction(action)
                // Resetting this action's created-file list before it runs means cleanup keeps
                // only the files from its latest run.
                val taskContext = getTaskRunner(action).apply {
                    clearCreatedFiles()
                }
                // Trigger params reach only the first action, under both "#trigger" and "#last". A
                // single value is passed as its plain string form, e.g. a map with one entry 5
                // gives "5", while two or more values are encoded as one JSON object.
                if (index == 0 && params.isNotEmpty()) {
                    val paramData = if (params.size == 1) {
                        // Don't use json on a single value
                        params.values.first().toString()
                    } else {
                        Json.encodeToString(params.mapValues { it.value.toString() })
                    }
                    taskContext.storeLocalVar("#trigger", TextParamValue(paramData))
                    taskContext.storeLocalVar("#last", TextParamValue(paramData))
                }

                // A failed lastResult is never stored, so the getOrDefault fallback only applies
                // in theory; the first action receives EmptyParamValue.
                val output = action.executor.execute(taskContext, lastResult.getOrDefault(EmptyParamValue()))
                onTaskCompleted(action, output)
                // An action that fails with stopsOnError ends the run here and returns its failure
                // after cleanup. Other failures are skipped, so the next action still receives the
                // last successful value.
                if (output.isFailure && action.spec.abortFlowOnFailure) {
                    output.exceptionOrNull()?.let {
                        taskContext.logger.fail(it.localizedMessage ?: output.exceptionOrNull()?.message ?: "Failed")
                    }
                    cleanupTaskFiles()
                    return output
                } else if (output.isSuccess && action.spec.outputType != RenderFlowActionOutput.CLONE) {
                    lastResult = output
                    output.getOrNull()?.let {
                        taskContext.storeLocalVar("#last", it)
                    }
                }
            }
            cleanupTaskFiles()
            return lastResult
        }
    }

    /**
     * Given the globals that have changed, collect the updates for all the tasks in the flow
     */
    fun refresh(updateFlags: UpdateFlags, featureFlags: RenderState, globals: MutableSet<String>) {
        flow.allTasks().forEach {
            val task = getTaskRunner(it)
            it.bind(task)
            task.collectUpdates(updateFlags, featureFlags, globals)
        }
    }

    /**
     * Get the [RenderFlowTaskContext] instance for the given [task], creating it if needed
     */
    fun getTaskRunner(task: RenderFlowTask): RenderFlowTaskContext = synchronized(mutex) {
        // One context per task id, created on first use and reused across runs, refresh and
        // trigger checks.
        tasksById.getOrPut(task.id) {
            RenderFlowTaskContext(
                flow = flow,
                globalsContext = globalsContext,
                kContext = kContext,
                task = task,
                expressionContext = if (task is RenderFlowTrigger) triggerParser else actionParser,
                flowStorageDir = taskDir,
                globalsWriteScheduler = globalsWriteScheduler,
                logger = FunctionLogger { level, message ->
                    watcher.log(flow.name, task, level, message)
                },
                isTestContext = testMode,
                isPreviewContext = previewMode
            )
        }
    }

    /**
     * Check if any of the triggers in the flow match the given [UpdateFlags]
     */
    fun checkTriggers(flags: UpdateFlags = UpdateFlags.PRESET_ALL, globals: Set<String> = emptySet()): Boolean {
        return lock.withLock {
            triggerParser.reset()
            // READY returns false so a flow that has already matched is not reported again;
            // RUNNING always reports true. Only a fresh match moves the status to READY.
            when (status) {
                RenderFlowStatus.READY -> false
                RenderFlowStatus.RUNNING -> true
                else -> {
                    val match = flow.triggers.any { trigger ->
                        val task = getTaskRunner(trigger)
                        // A trigger with null updateFlags counts as matching any flags.
                        if (task.getChangedUpdateFlags()?.matches(flags) != false) {
                            // The update flags match
                            trigger.check.check(task).getOrNull() == true
                        } else if (globals.any { task.containsGlobalKey(it) }) {
                            // One of the globals we are listening to has been updated
                            trigger.check.check(task).getOrNull() == true
                        } else {
                            // The update flags don't match, and we are not listening
                            // for any of the globals - skip this trigger
                            false
                        }
                    }
                    if (match) {
                        updateStatus(RenderFlowStatus.READY)
                    }
                    match
                }
            }
        }
    }

    /**
     * Check whether the flow needs to be run for the given [flags] and [globals]
     */
    fun needsUpdate(flags: UpdateFlags = UpdateFlags.PRESET_NONE, globals: Set<String> = emptySet()): Boolean {
        if (status == RenderFlowStatus.RUNNING) {
            val now = System.currentTimeMillis()
            val past = now - startTime
            // A run older than 120000 ms (2 minutes) is treated as stale and falls through to the
            // checks below.
            if (past < 120000) {
                return false // The job is already running
            }
            AppLog.w(logTag(), "Job $flowName stale! $past>120000ms, updating")
        }
        if (status == RenderFlowStatus.READY) {
            return true
        }

        // Unlike checkTriggers, this only compares flags and globals and never evaluates
        // trigger.check.
        return flow.triggers.any { trigger ->
            val task = getTaskRunner(trigger)
            if (task.getChangedUpdateFlags()?.matches(flags) != false) {
                // The update flags match
                true
            } else if (globals.any { task.containsGlobalKey(it) }) {
                // One of the globals we are listening to has been updated
                true
            } else false
        }
    }

    /**
     * Reset the current action and status, then delete the files in the task dir
     * that were not created by any task, if [cleanupFiles] is set.
     */
    private fun cleanupTaskFiles() {
        // The action is cleared first, so the IDLE status set next is not reported to the watcher.
        setCurrentAction(null)
        updateStatus(RenderFlowStatus.IDLE)
        if (cleanupFiles) {
            // Files created by any cached task context are kept. Every other top-level entry in
            // taskDir is deleted.
            val notOrphanFiles = tasksById.values
                .flatMap { it.getCreatedFiles() }
                .map { it.absolutePath }
                .toSet()
            taskDir.takeIf { it.exists() }?.listFiles()?.forEach {
                if (!notOrphanFiles.contains(it.absolutePath)) {
                    AppLog.d(logTag(), "Deleting task file $it, not exported")
                    it.delete()
                }
            }
        }
    }

    /**
     * Set the current action to [action] and report it to the watcher
     */
    private fun setCurrentAction(action: RenderFlowAction?) {
        currentAction = action
        action?.let {
            watcher.onStatusChanged(flow.name, action, status)
        }
    }

    /**
     * Set the status to [newStatus] and report it to the watcher for the current action
     */
    private fun updateStatus(newStatus: RenderFlowStatus) {
        status = newStatus
        currentAction?.let {
            watcher.onStatusChanged(flow.name, it, status)
        }
    }
}
