/*
 * Takes each chosen BottomSheetMenu and passes it to PresetEntryCardHolder.handleFaveMenu, with
 * the holder, PackLoader and $bottomSheetDialog value fixed at construction. The handler's result
 * is returned as is. Input of any type other than BottomSheetMenu throws ClassCastException.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.PackLoader;
import org.lansaza.lib.widget.BottomSheetMenu;

public final class BottomSheetHandler implements Function1 {
    public final PresetEntryCardHolder $owner;
    public final PackLoader $entry;
    public final com.google.android.material.bottomsheet.a_2 $bottomSheetDialog;

    public BottomSheetHandler(PresetEntryCardHolder presetEntryCardHolder, PackLoader packLoader, com.google.android.material.bottomsheet.a_2 bottomSheetDialog) {
        this.$owner = presetEntryCardHolder;
        this.$entry = packLoader;
        this.$bottomSheetDialog = bottomSheetDialog;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return PresetEntryCardHolder.handleFaveMenu(this.$owner, this.$entry, this.$bottomSheetDialog, (BottomSheetMenu) obj);
    }
}
