/*
 * Adapts TalteVioComposables.talteVioBoxContent to a three-argument function. Each call supplies
 * an n_2, an A_2 and a boxed Integer, which are cast, unboxed and placed after the five bound
 * values. The composable's result is returned unchanged.
 */
package org.lansaza.lib.taltevio.ui;

import androidx.compose.foundation.layout.n_2;
import androidx.compose.runtime.A_2;
import androidx.compose.ui.u_2;

import kotlin.jvm.functions.Function3;

import org.lansaza.lib.render.flows.RenderFlowTask;

/**
 * Holds the values talteVioBoxContent needs beyond its three call-time arguments; they are fixed
 * at construction.
 */
public final class TalteVioBoxLambda implements Function3 {
    public final boolean enabled;
    public final u_2 headerModifier;
    public final u_2 modifier;
    public final String title;
    public final RenderFlowTask task;

    /**
     * modifier and headerModifier share the type u_2, so the compiler will not catch them being
     * swapped. They reach talteVioBoxContent in this constructor's order.
     */
    public TalteVioBoxLambda(boolean enabled, u_2 modifier, RenderFlowTask task, u_2 headerModifier, String title) {
        this.enabled = enabled;
        this.modifier = modifier;
        this.task = task;
        this.headerModifier = headerModifier;
        this.title = title;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        return TalteVioComposables.talteVioBoxContent(this.enabled, this.modifier, this.task, this.headerModifier, this.title, (n_2) p1, (A_2) p2, ((Integer) p3).intValue());
    }
}
