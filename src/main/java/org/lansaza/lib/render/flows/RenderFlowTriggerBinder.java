/*
 * Captures an id so that a single RenderFlowTrigger can be tested against it. Each invoke returns
 * RenderFlow.Companion.matchesTrigger(id, trigger).
 */
package org.lansaza.lib.render.flows;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.flows.triggers.RenderFlowTrigger;

public final class RenderFlowTriggerBinder implements Function1<RenderFlowTrigger, Object> {
    public final String id;

    public RenderFlowTriggerBinder(String id) {
        this.id = id;
    }

    @Override
    public final Object invoke(RenderFlowTrigger t) {
        return RenderFlow.Companion.matchesTrigger(id, t);
    }
}
