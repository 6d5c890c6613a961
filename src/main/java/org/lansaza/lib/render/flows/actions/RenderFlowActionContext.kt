package org.lansaza.lib.render.flows.actions

/**
 * The value an action hands to the next one.
 */
interface RenderFlowActionContext<T> {
    val value: T?
}
