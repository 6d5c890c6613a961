/*
 * Supplier that keeps a Context and on each invoke returns IconListItem.createFromContext called
 * with that context.
 */
package org.lansaza.lib.widget;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class IconListItemContextSupplier implements Function0 {
    public final Context context;

    public IconListItemContextSupplier(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        return IconListItem.createFromContext(this.context);
    }
}
