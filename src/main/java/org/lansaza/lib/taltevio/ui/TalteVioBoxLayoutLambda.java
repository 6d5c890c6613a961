/*
 * On each call the three arguments are cast to a1_2 and A_2 and unboxed from Integer. They are
 * then passed after the bound state and onChange to TalteVioComposables.talteVioBoxLayoutContent,
 * whose result is returned. A wrongly typed argument, or a null third one, fails before the
 * composable runs.
 */
package org.lansaza.lib.taltevio.ui;

import androidx.compose.foundation.layout.a1_2;
import androidx.compose.runtime.A_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * Binds state and onChange so talteVioBoxLayoutContent fits a three-argument callback.
 */
public final class TalteVioBoxLayoutLambda implements Function3 {
    public final Function1 onChange;
    public final TalteVioState state;

    public TalteVioBoxLayoutLambda(TalteVioState state, Function1 onChange) {
        this.state = state;
        this.onChange = onChange;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        return TalteVioComposables.talteVioBoxLayoutContent(this.state, this.onChange, (a1_2) p1, (A_2) p2, ((Integer) p3).intValue());
    }
}
