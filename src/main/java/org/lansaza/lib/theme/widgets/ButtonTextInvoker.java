/*
 * Captures seven arguments at construction and replays them into
 * ListFilterBoxKt.ListFilterBoxScoped on each invoke. Only the composer and change flags are
 * supplied at call time, so the caller does not rebuild the argument list for every redraw.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.u_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ButtonTextInvoker implements Function2 {
    public final u_2 modifier;
    public final String text;
    public final String contentDescription;
    public final boolean enabled;
    public final Function0 onClick;
    public final int paddingStart;
    public final int paddingEnd;

    /**
     * Keeps the references as given, with no null or range checks. The onClick function is stored
     * but not run here.
     */
    public ButtonTextInvoker(u_2 modifier, String text, String contentDescription, boolean enabled, Function0 onClick, int paddingStart, int paddingEnd) {
        this.modifier = modifier;
        this.text = text;
        this.contentDescription = contentDescription;
        this.enabled = enabled;
        this.onClick = onClick;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The fields go out in declaration order, followed by the composer and the Integer flags,
        // so any reordering must match ListFilterBoxScoped's parameters.
        return ListFilterBoxKt.ListFilterBoxScoped(this.modifier, this.text, this.contentDescription, this.enabled, this.onClick, this.paddingStart, this.paddingEnd, (Composer) composer, (Integer) changed);
    }
}
