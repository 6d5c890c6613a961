package org.lansaza.lib.render.flows

import app.render.options.FlowParam

/**
 * What the editor shows and asks for a flow task type: title, icon and its params.
 */
interface FlowParamInput {
    val titleResId: Int
    val iconResId: Int
    val iconRotation: Float
    val allowsDuplicates: Boolean
    val helpUri: String?
    val params: List<FlowParam<*>>
}
