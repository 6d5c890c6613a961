/*
 * Bundles optional task specs, task data and play state, each defaulting to null.
 */
package taltevio

import org.lansaza.lib.render.flows.TalteVioTaskData
import org.lansaza.lib.render.flows.FlowParamInput

data class TalteVioBottomSheetData(
    val taskSpecs: Map<String, FlowParamInput>? = null,
    val taskData: TalteVioTaskData? = null,
    val playState: TalteVioPlayState? = null,
)
