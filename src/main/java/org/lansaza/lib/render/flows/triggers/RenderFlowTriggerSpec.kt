/*
 * Holds the display data of a trigger type: title and icon resources, an optional icon rotation
 * and its parameter list. Duplicates are disallowed and no help link is set unless one is given.
 */
package org.lansaza.lib.render.flows.triggers

import androidx.annotation.StringRes
import androidx.annotation.DrawableRes
import app.render.options.FlowParam
import org.lansaza.lib.render.flows.FlowParamInput

data class RenderFlowTriggerSpec(
    @StringRes override val titleResId: Int,
    @DrawableRes override val iconResId: Int,
    override val iconRotation: Float = 0.0f,
    override val allowsDuplicates: Boolean = false,
    override val helpUri: String? = null,
    override val params: List<FlowParam<*>> = emptyList(),
) : FlowParamInput
