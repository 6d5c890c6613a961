/*
 * Function0 whose invoke() hands the stored callback to RadioGroupLayout.invokeCallback and
 * returns that call's result.
 */
package org.lansaza.lib.dialogs;

import kotlin.jvm.functions.Function0;

public final class DelegatingFunction0 implements Function0 {
    public final Function0 callback;

    public DelegatingFunction0(Function0 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        return RadioGroupLayout.invokeCallback(callback);
    }
}
