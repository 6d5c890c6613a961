/*
 * Zero-argument function that pairs a stored onSelect callback with one IconPackEntry. Invoking it
 * passes both to IconPackPickerUI.emitIconPackSelectedEntry, so each instance always refers to the
 * entry it was built with.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.lansaza.lib.iconpicker.pack.data.IconPackEntry;

public final class PackFactoryLambda implements Function0 {
    public final Function1 onSelect;

    public final IconPackEntry repository;

    public PackFactoryLambda(Function1 onSelect, IconPackEntry repository) {
        this.onSelect = onSelect;
        this.repository = repository;
    }

    @Override
    public final Object invoke() {
        return IconPackPickerUI.emitIconPackSelectedEntry(onSelect, repository);
    }
}
