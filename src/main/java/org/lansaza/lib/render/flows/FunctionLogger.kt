package org.lansaza.lib.render.flows

/**
 * A logger forwarding each message and its level to a callback
 */
class FunctionLogger(private val callback: (level: Int, message: String) -> Unit) : FlowGroupFactory {
    /**
     * The level is passed through unchanged.
     */
    override fun log(level: Int, message: String) {
        callback(level, message)
    }
}
