/*
 * Holds the fixed description of a flow action: title and icon resources, icon rotation, output
 * type, flags for duplicates, flow abort on failure and formula support, an optional help URI and
 * the parameter list exposed through FlowParamInput.
 */
package org.lansaza.lib.render.flows.actions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.render.options.FlowParam
import org.lansaza.lib.render.flows.FlowParamInput

data class DefaultRenderFlowActionSpec(
    @StringRes override val titleResId: Int,
    @DrawableRes override val iconResId: Int,
    override val iconRotation: Float = 0f,
    val outputType: RenderFlowActionOutput,
    override val allowsDuplicates: Boolean = true,
    val abortFlowOnFailure: Boolean = true,
    val supportsFormula: Boolean = false,
    override val helpUri: String? = null,
    override val params: List<FlowParam<*>> = emptyList()
) : FlowParamInput {

    /**
     * Prints every property under the label RenderFlowActionSpec instead of the data class's own
     * name.
     */
    override fun toString(): String =
        "RenderFlowActionSpec(titleResId=$titleResId, iconResId=$iconResId, iconRotation=$iconRotation, " +
            "outputType=$outputType, allowsDuplicates=$allowsDuplicates, " +
            "abortFlowOnFailure=$abortFlowOnFailure, supportsFormula=$supportsFormula, helpUri=$helpUri, params=$params)"
}
