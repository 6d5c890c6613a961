/*
 * Fixes a TalteVioPlayActionState, a modifier and three flag ints. Each invoke passes them, in
 * constructor order, with the supplied Composer and Integer to TalteVioUiKt.TalteVioContent.
 */
package org.lansaza.lib.taltevio.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.u_2;

import kotlin.jvm.functions.Function2;

import taltevio.TalteVioPlayActionState;

/**
 * Captures every argument of TalteVioContent so the content can be run again later with a fresh
 * Composer.
 */
public final class TalteVioContentFunction implements Function2 {
    public final TalteVioPlayActionState fontSource;
    public final int changed;
    public final int changed1;
    /**
     * The three flag ints are passed on unchanged, in the order changed, changed1, changed2, and
     * always before the Integer given at call time.
     */
    public final int changed2;
    public final u_2 modifier;

    public TalteVioContentFunction(TalteVioPlayActionState fontSource, u_2 modifier, int changed, int changed1, int changed2) {
        this.fontSource = fontSource;
        this.modifier = modifier;
        this.changed = changed;
        this.changed1 = changed1;
        this.changed2 = changed2;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        return TalteVioUiKt.TalteVioContent(this.fontSource, this.modifier, this.changed, this.changed1, this.changed2, (Composer) arg1, (Integer) arg2);
    }
}
