package org.lansaza.lib.render.flows.actions

import app.flow.builtin.DelayAction
import app.flow.builtin.FlowActionSpec
import app.flow.builtin.FormulaAction
import app.flow.builtin.IntentUriAction
import org.lansaza.lib.render.flows.actions.defs.RenderFlowActionDocument
import org.lansaza.lib.render.flows.actions.defs.RenderFlowActionSetGlobal
import org.lansaza.lib.render.flows.actions.defs.RenderFlowActionSetLocalVar
import org.lansaza.lib.render.flows.actions.defs.RenderFlowActionStopIf
import org.lansaza.lib.render.flows.actions.defs.WebGetAction

/**
 * The kinds of flow actions. The names are stored in flows, so they must not change.
 */
enum class RenderFlowActionType(val renderFlowActionDef: FlowActionSpec) {
    A_FORMULA(FormulaAction),
    A_DELAY(DelayAction),
    A_GLOBAL(RenderFlowActionSetGlobal),
    A_LOCAL_VAR(RenderFlowActionSetLocalVar),
    A_STOP_IF(RenderFlowActionStopIf),
    A_WEB_GET(WebGetAction),
    A_INTENT_URI(IntentUriAction),
    A_DOCUMENT(RenderFlowActionDocument)
}
