/*
 * A stateless one-argument function that casts its input to IconPackPickerAction and returns
 * IconPackPickerUI.ignoreEventAlt's result for it.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function1;

public final class PackListItemMapper implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return IconPackPickerUI.ignoreEventAlt((IconPackPickerAction) obj);
    }
}
