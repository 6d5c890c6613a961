/*
 * Field-free one-argument function that casts its input to IconPackPickerAction and passes it to
 * IconPackPickerUI.ignoreEventEntry.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function1;

public final class PackStateMapper implements Function1 {
    @Override
    public final Object invoke(Object p1) {
        return IconPackPickerUI.ignoreEventEntry((IconPackPickerAction)p1);
    }
}
