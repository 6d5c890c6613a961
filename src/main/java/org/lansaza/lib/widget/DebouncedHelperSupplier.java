/*
 * Supplier that captures a Context and an EditTextHelper and on each invoke builds a value through
 * EditTextHelper.createLazyValue from both.
 */
package org.lansaza.lib.widget;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class DebouncedHelperSupplier implements Function0 {
    public final Context context;
    public final EditTextHelper helper;

    public DebouncedHelperSupplier(Context context, EditTextHelper editTextHelper) {
        this.context = context;
        this.helper = editTextHelper;
    }

    @Override
    public final Object invoke() {
        // This class keeps no result, so every invoke builds a new value.
        return EditTextHelper.createLazyValue(this.context, this.helper);
    }
}
