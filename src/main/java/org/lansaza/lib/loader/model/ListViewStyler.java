/*
 * Calls PresetEntryCardHolder.handleStyledEntry with the holder, PackLoader and
 * LoaderListViewStyle fixed at construction, plus the PackLoader passed in. The passed PackLoader
 * is a separate argument from the captured one and may differ from it. Input that is not a
 * PackLoader throws ClassCastException.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.PackLoader;
import org.lansaza.lib.loader.options.LoaderListViewStyle;

public final class ListViewStyler implements Function1 {
    public final PresetEntryCardHolder $owner;
    public final PackLoader $entry;
    public final LoaderListViewStyle $style;

    public ListViewStyler(PresetEntryCardHolder presetEntryCardHolder, PackLoader packLoader, LoaderListViewStyle loaderListViewStyle) {
        this.$owner = presetEntryCardHolder;
        this.$entry = packLoader;
        this.$style = loaderListViewStyle;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return PresetEntryCardHolder.handleStyledEntry(this.$owner, this.$entry, this.$style, (PackLoader) obj);
    }
}
