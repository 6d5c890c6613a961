/*
 * Captures an id so that a single RenderFlowAction can be tested against it. Each invoke returns
 * RenderFlow.Companion.matchesAction(id, action).
 */
package org.lansaza.lib.render.flows;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.flows.actions.RenderFlowAction;

public final class RenderFlowActionBinder implements Function1<RenderFlowAction, Object> {
    public final String id;

    public RenderFlowActionBinder(String id) {
        this.id = id;
    }

    @Override
    public final Object invoke(RenderFlowAction t) {
        return RenderFlow.Companion.matchesAction(id, t);
    }
}
