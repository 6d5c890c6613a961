package org.lansaza.lib.render.flows

/**
 * Where a flow stands: waiting for a trigger, triggered and about to run, or running its actions.
 */
enum class RenderFlowStatus {
    IDLE,
    READY,
    RUNNING
}
