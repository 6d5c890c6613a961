package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Two-argument function replaying a captured modifier, title, onClick and two ints into
 * IconPackPickerUI.IconPackPickerErrorEntry, then the cast call arguments.
 */
public final class PackLabelLambda implements Function2 {
    public final androidx.compose.ui.u_2 modifier;

    public final String title;

    public final Function0 onClick;

    public final int flags;

    public final int count;

    public PackLabelLambda(androidx.compose.ui.u_2 modifier, String title, Function0 onClick, int flags, int count) {
        this.modifier = modifier;
        this.title = title;
        this.onClick = onClick;
        this.flags = flags;
        this.count = count;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // flags and count are adjacent ints, so their positions must follow the target's parameter
        // list; a swap compiles without error. The title string is passed unchanged, including
        // when it is null.
        return IconPackPickerUI.IconPackPickerErrorEntry(modifier, title, onClick, flags, count, (androidx.compose.runtime.A_2)p1, (Integer)p2);
    }
}
