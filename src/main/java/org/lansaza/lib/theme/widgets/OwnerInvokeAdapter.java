/*
 * Zero-argument function bound to one MultiSelectorStateImpl, so each call returns colorsOf for
 * that owner as computed at call time.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class OwnerInvokeAdapter
        implements Function0 {
    public final MultiSelectorStateImpl owner;

    public OwnerInvokeAdapter(MultiSelectorStateImpl multiselectorstateimpl) {
        owner = multiselectorstateimpl;
    }

    @Override
    public final Object invoke() {
        return MultiSelectorStateImpl.colorsOf(owner);
    }
}
