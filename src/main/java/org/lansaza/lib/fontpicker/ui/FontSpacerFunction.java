/*
 * Binds a modifier, a back-navigation callback and two flag ints to FontGroupsTopBarWrapper, so
 * invoke needs only a Composer and an Integer to run it again.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.u_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FontSpacerFunction implements Function2 {
    public final u_2 modifier;
    public final Function1 onNavigateBack;
    public final int changed;
    public final int changedFlags;

    public FontSpacerFunction(u_2 modifier, Function1 onNavigateBack, int changed, int changedFlags) {
        this.modifier = modifier;
        this.onNavigateBack = onNavigateBack;
        this.changed = changed;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        // arg1 must be a Composer and arg2 an Integer, otherwise the casts throw
        // ClassCastException.
        return FontGroupsListUIKt.FontGroupsTopBarWrapper(this.modifier, this.onNavigateBack, this.changed, this.changedFlags, (Composer) arg1, (Integer) arg2);
    }
}
