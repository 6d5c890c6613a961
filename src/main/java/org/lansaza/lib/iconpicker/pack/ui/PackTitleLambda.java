/*
 * Two-argument function that forwards a captured onSelect, filter state and query string, plus its
 * two arguments cast to String, to IconPackPickerUI.emitFilterValueSelectedEntry.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PackTitleLambda implements Function2 {
    public final Function1 onSelect;

    public final IconPackPickerUIFilterState owner;

    public final String query;

    public PackTitleLambda(Function1 onSelect, IconPackPickerUIFilterState owner, String query) {
        this.onSelect = onSelect;
        this.owner = owner;
        this.query = query;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // A null argument passes the String cast unchanged; any non-String value throws
        // ClassCastException.
        return IconPackPickerUI.emitFilterValueSelectedEntry(onSelect, owner, query, (String)p1, (String)p2);
    }
}
