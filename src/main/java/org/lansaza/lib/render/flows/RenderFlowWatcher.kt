package org.lansaza.lib.render.flows

import org.lansaza.lib.AppLog

/**
 * Interface to observe the status of render flow tasks
 */
interface RenderFlowWatcher {
    /**
     * Called when a [RenderFlowTask] changes state
     */
    fun onStatusChanged(jobName: String, task: RenderFlowTask, status: RenderFlowStatus)

    /**
     * Called when a watched [RenderFlowTask] logs.
     */
    fun onLog(jobName: String, task: RenderFlowTask, severity: Int, msg: String)

    companion object {
        // Produces "jobName[id]", e.g. job "sync" with task id 3 gives "sync[3]"; both callbacks
        // use it as the message prefix.
        private fun formatJob(jobName: String, task: RenderFlowTask): String {
            return "$jobName[${task.id}]"
        }

        /**
         * Creates a logging watcher that outputs [onLog] to [Logger].
         *
         * @param tag The tag to use in the logger
         */
        fun logWatcher(tag: String): RenderFlowWatcher {
            // Only onLog output reaches Logger, with the severity passed through unchanged.
            return Builder()
                    .setStatusListener { jobName, task, state ->
                        // The status message is built but not written anywhere
                        "${formatJob(jobName, task)} => is now $state"
                    }
                    .setLogListener { jobName, task, severity, msg ->
                        AppLog.log(severity, tag, "${formatJob(jobName, task)} => $msg", null)
                    }
                    .build()
        }
    }

    /**
     * Helper class to implement a single interface [RenderFlowWatcher].
     *
     * Example: [RenderFlowWatcher.Companion.logWatcher]
     */
    class Builder {

        private var statusListener: ((jobName: String, task: RenderFlowTask, state: RenderFlowStatus) -> Unit)? = null
        private var logListener: ((jobName: String, task: RenderFlowTask, severity: Int, msg: String) -> Unit)? = null

        /**
         * Builds a new [RenderFlowWatcher] from the lambda
         */
        fun build(): RenderFlowWatcher {
            // The returned object reads the Builder's fields on every call. A later setter call on
            // the same Builder changes watchers that were already built, and all watchers from one
            // Builder share the same listeners.
            return object : RenderFlowWatcher {
                override fun onStatusChanged(jobName: String, task: RenderFlowTask, status: RenderFlowStatus) {
                    // A callback with no listener set does nothing.
                    statusListener?.invoke(jobName, task, status)
                }

                override fun onLog(jobName: String, task: RenderFlowTask, severity: Int, msg: String) {
                    logListener?.invoke(jobName, task, severity, msg)
                }
            }
        }

        /**
         * Sets a lambda to listen on [RenderFlowWatcher.onLog]
         * @param listener The lambda that gets called on [RenderFlowWatcher.onLog]. You can access all the
         * parameters of the function inside the lambda.
         */
        fun setLogListener(listener: (jobName: String, task: RenderFlowTask, severity: Int, msg: String) -> Unit): Builder {
            logListener = listener
            // Replaces any earlier log listener and returns this so calls can be chained.
            return this
        }

        /**
         * Sets a lambda to listen on [RenderFlowWatcher.onStatusChanged]
         * @param listener The lambda that gets called on [RenderFlowWatcher.onStatusChanged]. You can access all the
         * parameters of the function inside the lambda.
         */
        fun setStatusListener(listener: (jobName: String, task: RenderFlowTask, state: RenderFlowStatus) -> Unit): Builder {
            statusListener = listener
            // Replaces any earlier status listener and returns this so calls can be chained.
            return this
        }
    }

}
