package org.lansaza.lib.render.flows

import android.util.Log

/**
 * Log sink of a flow task; the level is an android.util.Log priority.
 */
interface FlowGroupFactory {
    fun log(level: Int, message: String)

    fun verbose(message: String) = log(Log.VERBOSE, message)

    fun debug(message: String) = log(Log.DEBUG, message)

    fun info(message: String) = log(Log.INFO, message)

    fun error(message: String) = log(Log.ERROR, message)

    /**
     * A failure that ends the task.
     */
    fun fail(message: String) = log(Log.ASSERT, message)
}
