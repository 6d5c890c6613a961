/*
 * Captures a RenderFlowAction, the action before it and a TalteVioPlayState. As a two-argument
 * function it forwards them, with the call's A_2 and Integer arguments, to
 * TalteVioComposables.flowActionContent and returns its result. The Integer is unboxed, so a null
 * second argument throws NullPointerException.
 */
package org.lansaza.lib.taltevio.ui;

import androidx.compose.runtime.A_2;

import kotlin.jvm.functions.Function2;

import taltevio.TalteVioPlayState;
import org.lansaza.lib.render.flows.actions.RenderFlowAction;

public final class TalteVioActionLambda implements Function2 {
    public final RenderFlowAction action;
    public final TalteVioPlayState playState;
    public final RenderFlowAction previousAction;

    public TalteVioActionLambda(RenderFlowAction action, RenderFlowAction previousAction, TalteVioPlayState playState) {
        this.action = action;
        this.previousAction = previousAction;
        this.playState = playState;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return TalteVioComposables.flowActionContent(this.action, this.previousAction, this.playState, (A_2) p1, ((Integer) p2).intValue());
    }
}
