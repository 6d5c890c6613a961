/*
 * On invoke, the first argument is cast to A_2 and the second is unboxed from Integer. These
 * follow the task, enabled flag, onChange, modifier, content modifier, index and mask in the call
 * to TalteVioComposables.talteVioItemContent, whose result is returned.
 */
package org.lansaza.lib.taltevio.ui;

import androidx.compose.runtime.A_2;
import androidx.compose.ui.u_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.lansaza.lib.render.flows.RenderFlowTask;

/**
 * Binds seven values fixed at construction so talteVioItemContent fits a two-argument callback.
 */
public final class TalteVioItemLambda implements Function2 {
    public final u_2 contentModifier;
    public final boolean enabled;
    public final int index;
    public final u_2 modifier;
    public final Function1 onChange;
    public final int mask;
    public final RenderFlowTask task;

    /**
     * modifier and contentModifier share the type u_2, and index and mask share int, so a swap
     * compiles without warning. The constructor order is the forwarding order.
     */
    public TalteVioItemLambda(RenderFlowTask task, boolean enabled, Function1 onChange, u_2 modifier, u_2 contentModifier, int index, int mask) {
        this.task = task;
        this.enabled = enabled;
        this.onChange = onChange;
        this.modifier = modifier;
        this.contentModifier = contentModifier;
        this.index = index;
        this.mask = mask;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return TalteVioComposables.talteVioItemContent(this.task, this.enabled, this.onChange, this.modifier, this.contentModifier, this.index, this.mask, (A_2) p1, ((Integer) p2).intValue());
    }
}
