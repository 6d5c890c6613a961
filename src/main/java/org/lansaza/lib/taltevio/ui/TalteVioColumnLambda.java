/*
 * Each call forwards the bound title, modifier, content, index and changed, followed by the call's
 * A_2 and unboxed Integer, to TalteVioComposables.talteVioColumnContent and returns its result.
 * The bound changed value and the call-time Integer are separate ints, and both are passed. The
 * three-argument content function is handed on as it is and is not invoked here.
 */
package org.lansaza.lib.taltevio.ui;

import androidx.compose.runtime.A_2;
import androidx.compose.ui.u_2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Binds title, modifier, inner content, index and changed so talteVioColumnContent fits a
 * two-argument callback.
 */
public final class TalteVioColumnLambda implements Function2 {
    public final int changed;
    public final Function3 content;
    public final u_2 modifier;
    public final String title;
    public final int index;

    public TalteVioColumnLambda(String title, u_2 modifier, Function3 content, int index, int changed) {
        this.title = title;
        this.modifier = modifier;
        this.content = content;
        this.index = index;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return TalteVioComposables.talteVioColumnContent(this.title, this.modifier, this.content, this.index, this.changed, (A_2) p1, ((Integer) p2).intValue());
    }
}
