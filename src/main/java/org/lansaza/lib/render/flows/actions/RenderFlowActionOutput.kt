package org.lansaza.lib.render.flows.actions

/**
 * What an action passes on: its input unchanged (CLONE), a text, or data (a file).
 */
enum class RenderFlowActionOutput {
    CLONE,
    TEXT,
    DATA
}
