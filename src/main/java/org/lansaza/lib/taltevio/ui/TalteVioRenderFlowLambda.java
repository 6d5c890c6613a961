/*
 * Binds a RenderFlow, its TalteVioPlayState, an onChange callback and an index. As a two-argument
 * function it forwards them, plus the cast A_2 and the unboxed Integer, to
 * TalteVioComposables.renderFlowContent and returns the result. Constructor and forwarding order
 * match: flow, playState, onChange, index.
 */
package org.lansaza.lib.taltevio.ui;

import androidx.compose.runtime.A_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import taltevio.TalteVioPlayState;
import org.lansaza.lib.render.flows.RenderFlow;

public final class TalteVioRenderFlowLambda implements Function2 {
    public final RenderFlow flow;
    public final int index;
    public final Function1 onChange;
    public final TalteVioPlayState playState;

    public TalteVioRenderFlowLambda(RenderFlow flow, TalteVioPlayState playState, Function1 onChange, int index) {
        this.flow = flow;
        this.playState = playState;
        this.onChange = onChange;
        this.index = index;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return TalteVioComposables.renderFlowContent(this.flow, this.playState, this.onChange, this.index, (A_2) p1, ((Integer) p2).intValue());
    }
}
