/*
 * Freezes a modifier, a title, a style, two padding ints and a line limit. Each invoke replays
 * them, with the composer and flags, into ToolbarKt.microToolbarBridge.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.text.p0_2;
import androidx.compose.ui.u_2;

import kotlin.jvm.functions.Function2;

public final class ToolbarTitleInvoker implements Function2 {
    public final u_2 modifier;
    public final String title;
    public final p0_2 style;
    public final int paddingStart;
    public final int paddingEnd;
    /**
     * maxLines is forwarded without validation, so zero or a negative value reaches the callee
     * unchanged.
     */
    public final int maxLines;

    public ToolbarTitleInvoker(u_2 modifier, String title, p0_2 style, int paddingStart, int paddingEnd, int maxLines) {
        this.modifier = modifier;
        this.title = title;
        this.style = style;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
        this.maxLines = maxLines;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The arguments go in field declaration order, then the composer and Integer flags. A
        // second argument that is not a Composer throws ClassCastException.
        return ToolbarKt.microToolbarBridge(this.modifier, this.title, this.style, this.paddingStart, this.paddingEnd, this.maxLines, (Composer) composer, (Integer) changed);
    }
}
