/*
 * Runs one flow: it evaluates the flow's triggers to decide whether a run is due, then runs its
 * actions in order and passes each successful result on to the next action. Each trigger and
 * action gets one cached context, stored by task id and shared by execute, checkReady,
 * hasApplicableTrigger and update. Status and the active action live in two fields, and changes to
 * them are reported to the watcher while an action is set. When a run ends, files in the flow
 * storage directory that no task context exports are deleted.
 */
package org.lansaza.lib.render.flows

import io.reactivex.rxjava3.core.Scheduler
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.sync.Mutex
import org.lansaza.lib.KContext
import org.lansaza.lib.AppLog
import org.lansaza.lib.RenderState
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.parser.ParserContext
import org.lansaza.lib.render.GlobalsContext
import org.lansaza.lib.render.flows.actions.RenderFlowAction
import org.lansaza.lib.render.flows.actions.RenderFlowActionOutput
import org.lansaza.lib.render.flows.actions.RenderFlowActionResult
import org.lansaza.lib.render.flows.actions.RenderFlowActionValue
import org.lansaza.lib.render.flows.triggers.RenderFlowTrigger
import org.lansaza.storage.FileStorage

/**
 * Holds a single [RenderFlow] execution environment.
 *
 * @property kContext The context of the calling render.
 * @property flow The flow to execute.
 * @property watcher Receives status and log updates of the flow.
 * @property persistentFlowStorage If true, the flow task files are stored in the space storage
 * instead of the cache directory.
 */
class RenderFlowJob(
    private val kContext: KContext,
    private val globalsContext: GlobalsContext,
    private val flow: RenderFlow,
    private val watcher: RenderFlowWatcher,
    private val persistentFlowStorage: Boolean,
    private val globalsWriteScheduler: Scheduler,
    private val isTestContext: Boolean = false
) {

    /**
     * Resolved on first use. Persistent storage places it under the storage's flows directory, and
     * otherwise it goes under cacheDir/flows. In both cases it is a subfolder named after the
     * flow.
     */
    private val flowStorageDir by lazy {
        if (persistentFlowStorage) {
            FileStorage.create(kContext.renderState.configItem).getFlowsDir(kContext.applicationContext).let {
                File(it, flow.name)
            }
        } else {
            File(kContext.applicationContext.cacheDir, "flows/" + flow.name)
        }
    }

    /**
     * All actions share one parser context and all triggers share another; execute resets the
     * actions one and checkReady resets the triggers one before using them.
     */
    private val actionsContext: ParserContext by lazy { ParserContext(kContext, UpdateFlags(), RenderFeatureFlags(), hashSetOf()) }
    private val triggersContext: ParserContext by lazy { ParserContext(kContext, UpdateFlags(), RenderFeatureFlags(), hashSetOf()) }

    private val stateLock = ReentrantLock()
    /**
     * Keyed by task id, so tasks that share an id also share one context.
     */
    private val taskContexts = ConcurrentHashMap<String, RenderFlowTaskContext>()
    private var currentStatus = RenderFlowStatus.IDLE
    private var activeAction: RenderFlowAction? = null

    private val contextMutex = Mutex()
    private val executeMutex = Mutex()

    fun getName(): String {
        return flow.name
    }

    fun getCurrentAction(): RenderFlowAction? = activeAction

    fun getStatus(): RenderFlowStatus = currentStatus

    /**
     * Runs while holding the object monitor of contextMutex. A context is built once per task id
     * and reused after that. A trigger gets the triggers parser context and any other task gets
     * the actions one, and the logger forwards each message to the watcher with the flow id and
     * task.
     */
    fun getTaskContext(task: RenderFlowTask): RenderFlowTaskContext = synchronized(contextMutex) {
        taskContexts.getOrPut(task.id) {
            val parserContext = if (task is RenderFlowTrigger)
                triggersContext
            else
                actionsContext
            val logger = RenderFlowTaskLogger.create { level, message ->
                watcher.onLog(flow.id, task, level, message)
            }
            RenderFlowTaskContext(
                flow,
                globalsContext,
                kContext,
                task,
                parserContext,
                globalsWriteScheduler,
                flowStorageDir = flowStorageDir,
                logger = logger,
                isTestContext = isTestContext
            )
        }
    }

    fun release() {
    }

    fun execute(
        onTaskCompleted: (RenderFlowTask, Result<RenderFlowActionValue<*>>) -> Unit = { task, result ->
            AppLog.info(logTag, "Task ${task.id} completed: $result")
        }
    ): Result<RenderFlowActionValue<*>> = synchronized(executeMutex) {
        // Starts as an empty result, so the first action receives Empty rather than nothing.
        var lastResult: Result<RenderFlowActionValue<*>> = Result.success(RenderFlowActionResult.Empty())
        setStatus(RenderFlowStatus.RUNNING)
        actionsContext.reset()
        // Example with actions A, B and C, where B fails without stopOnFailure: C runs with A's
        // result, and execute returns A's result after cleanup. If B had stopOnFailure, C would
        // never run and B's failure would be returned.
        flow.actions.forEach { action ->
            // Start next action
            setCurrentAction(action)
            val ctx = getTaskContext(action)
            ctx.start()

            // Execute with the last stored result
            val result = action.runner.run(
                context = ctx,
                lastResult = lastResult.getOrNull() ?: RenderFlowActionResult.Empty()
            )
            // Called for every action, whether it failed or not, before the stop check.
            onTaskCompleted(action, result)

            // The logged message falls back from localizedMessage to message and then to "Failed".
            // Cleanup runs before the early return, so the status is set back to IDLE.
            if (result.isFailure && action.element.stopOnFailure) {
                result.exceptionOrNull()?.also {
                    ctx.logger.log(
                        it.localizedMessage ?: result.exceptionOrNull()?.message ?: "Failed"
                    )
                }
                cleanupTaskFiles()
                return@synchronized result
            } else if (result.isSuccess && action.element.output != RenderFlowActionOutput.CLONE) {
                // Store result to pass next
                lastResult = result
                // An action whose output is CLONE leaves lastResult unchanged, so the next action
                // receives the earlier result. The value is also stored as "#last" in this
                // action's own context.
                result.getOrNull()?.also {
                    ctx.setVariable("#last", it)
                }
            }
        }
        cleanupTaskFiles()
        return@synchronized lastResult
    }

    fun checkReady(
        flags: UpdateFlags = UpdateFlags.PRESET_ALL,
        globals: Set<String> = emptySet()
    ): Boolean = stateLock.withLock {
        // Reset on every call, so trigger parsing starts fresh each time readiness is checked.
        triggersContext.reset()
        // READY returns false because a run is already pending. RUNNING evaluates the triggers
        // without changing the status. In other states, firing a trigger moves the status to READY.
        when(currentStatus) {
            RenderFlowStatus.READY -> false
            RenderFlowStatus.RUNNING -> hasFiredTrigger(flags, globals)
            else -> {
                hasFiredTrigger(flags, globals).also { fire ->
                    if (fire) {
                        setStatus(RenderFlowStatus.READY)
                    }
                }
            }
        }
    }

    fun hasApplicableTrigger(
        flags: UpdateFlags = UpdateFlags.PRESET_NONE,
        globals: Set<String> = emptySet()
    ): Boolean {
        // Only tests whether a trigger is skipped and never evaluates a condition, so this can be
        // true even when no trigger would fire.
        return flow.triggers.any { trigger ->
            val context = getTaskContext(trigger)
            !isSkipped(context, flags, globals)
        }
    }

    private fun hasFiredTrigger(
        flags: UpdateFlags,
        globals: Set<String>
    ): Boolean {
        return flow.triggers.any { trigger ->
            val context = getTaskContext(trigger)
            if (isSkipped(context, flags, globals)) {
                false
            } else {
                // A failed evaluation or any value other than true counts as not fired. any stops
                // at the first trigger that fires, so the triggers after it are not evaluated.
                val result = trigger.condition.evaluate(context)
                result.isSuccess && result.getOrNull() == true
            }
        }
    }

    // A trigger is skipped when its update flags do not match and it depends on none of the globals
    private fun isSkipped(
        context: RenderFlowTaskContext,
        flags: UpdateFlags,
        globals: Set<String>
    ): Boolean {
        // A context with no update flags is never skipped. Example: flags that do not match and
        // globals {"a"} skip the trigger unless its context depends on "a".
        return context.updateFlags?.let {
            if (it.matches(flags)) {
                false
            } else {
                !globals.any(context::dependsOn)
            }
        } ?: false
    }

    /**
     * Each task is prepared with its context before that context receives the new flags and
     * globals.
     */
    fun update(updateFlags: UpdateFlags, featureFlags: RenderState, globals: Set<String>) {
        flow.tasks.forEach {
            val ctx = getTaskContext(it)
            it.prepare(ctx)
            ctx.update(updateFlags, featureFlags, globals)
        }
    }

    private fun cleanupTaskFiles() {
        // The action is cleared first, so the IDLE status change is not reported, because
        // setStatus only notifies while an action is set.
        setCurrentAction(null)
        setStatus(RenderFlowStatus.IDLE)
        // Gathers the exported files of every cached context and compares them by absolute path;
        // only the direct entries of the storage directory are checked.
        val persistedFiles = taskContexts.values.flatMap { it.getExportedFiles() }.map(File::getAbsolutePath).toSet()
        if (flowStorageDir.exists()) {
            flowStorageDir.listFiles()?.forEach { file ->
                if (!persistedFiles.contains(file.absolutePath)) {
                    AppLog.info(logTag, "Deleting task file $file, not exported")
                    file.delete()
                }
            }
        }
    }

    private fun setCurrentAction(value: RenderFlowAction?) {
        activeAction = value
        value?.also {
            // Reports the status current at that moment, so an action started during a run is
            // reported as RUNNING.
            watcher.onStatusChanged(flow.id, it, currentStatus)
        }
    }

    private fun setStatus(value: RenderFlowStatus) {
        currentStatus = value
        activeAction?.also {
            watcher.onStatusChanged(flow.id, it, currentStatus)
        }
    }


}
