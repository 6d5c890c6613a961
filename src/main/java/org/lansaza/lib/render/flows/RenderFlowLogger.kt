package org.lansaza.lib.render.flows

import java.util.Objects
import org.lansaza.lib.AppLog

/**
 * Interface for logging flow execution events
 */
interface RenderFlowLogger {

    /**
     * Called when the status of a task changes
     * @param jobName The name of the job
     * @param task The task whose status changed
     * @param status The new status
     */
    fun onStatusChanged(
        jobName: String,
        task: RenderFlowTask,
        status: RenderFlowStatus
    )

    /**
     * Logs a message during task execution
     * @param jobName The name of the job
     * @param task The task being executed
     * @param level The log level
     * @param msg The log message
     */
    fun log(
        jobName: String,
        task: RenderFlowTask,
        level: Int,
        msg: String
    )

    /**
     * Builder class for creating custom logger instances
     */
    class RenderFlowLoggerBuilder {
        // Null until set; an unset callback makes the matching logger call do nothing.
        private var statusCallback: ((String, RenderFlowTask, RenderFlowStatus) -> Unit)? =
            null
        private var logCallback: ((String, RenderFlowTask, Int, String) -> Unit)? = null

        /**
         * Sets the status change callback [callback].
         */
        fun setStatusCallback(callback: (String, RenderFlowTask, RenderFlowStatus) -> Unit): RenderFlowLoggerBuilder {
            this.statusCallback = callback
            return this
        }

        /**
         * Sets the log message callback [callback].
         */
        fun setLogCallback(callback: (String, RenderFlowTask, Int, String) -> Unit): RenderFlowLoggerBuilder {
            this.logCallback = callback
            return this
        }

        /**
         * Builds the [RenderFlowLogger] instance.
         */
        fun build(): RenderFlowLogger {
            // The built logger reads the builder's callback fields on each call, so setting a
            // callback after build() still changes this logger.
            return object : RenderFlowLogger {
                override fun onStatusChanged(
                    jobName: String,
                    task: RenderFlowTask,
                    status: RenderFlowStatus
                ) {
                    // Without a status callback, status changes are dropped silently.
                    statusCallback?.invoke(jobName, task, status)
                }

                override fun log(jobName: String, task: RenderFlowTask, level: Int, msg: String) {
                    logCallback?.invoke(jobName, task, level, msg)
                }
            }
        }
    }

    /**
     * Factory for loggers that write task messages through AppLog.
     */
    companion object RenderFlowLoggers {
        /**
         * Each log line looks like "job[id] => msg". For example, jobName "main", task id "a1" and
         * msg "done" give "main[a1] => done".
         */
        fun forTag(tag: String): RenderFlowLogger {
            return RenderFlowLoggerBuilder()
                .setStatusCallback { jobName, task, state ->
                    // Status changes are not written to the log
                    describeTask(jobName, task)
                    Objects.toString(state)
                }
                .setLogCallback { jobName, task, level, msg ->
                    AppLog.printLog(level, tag, describeTask(jobName, task) + " => " + msg, null)
                }
                .build()
        }

        /**
         * Identifies a task in log output by job name and task id.
         */
        private fun describeTask(jobName: String, task: RenderFlowTask): String {
            return "$jobName[${task.id}]"
        }
    }
}
