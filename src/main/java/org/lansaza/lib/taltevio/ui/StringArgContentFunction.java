/*
 * Binds a name, a modifier, an action and two flag ints to TalteVioUiKt.NamedContent, so the
 * content can run again with only a new Composer and Integer.
 */
package org.lansaza.lib.taltevio.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.u_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class StringArgContentFunction implements Function2 {
    public final u_2 modifier;
    public final String name;
    public final Function0 action;
    public final int changed;
    public final int changed1;

    /**
     * The constructor takes name before modifier, though the fields declare modifier first. The
     * call invoke makes follows the constructor's order.
     */
    public StringArgContentFunction(String name, u_2 modifier, Function0 action, int changed, int changed1) {
        this.name = name;
        this.modifier = modifier;
        this.action = action;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        return TalteVioUiKt.NamedContent(this.name, this.modifier, this.action, this.changed, this.changed1, (Composer) arg1, (Integer) arg2);
    }
}
