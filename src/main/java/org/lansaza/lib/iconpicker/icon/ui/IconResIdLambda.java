/*
 * Holds a single int fixed at construction and passes it first to
 * IconPickerUiKt.previewIconifyLabelsWrapper on each invoke, followed by the two cast arguments.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function2;

public final class IconResIdLambda implements Function2 {
    public final int resId;

    public IconResIdLambda(int resId) {
        this.resId = resId;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return IconPickerUiKt.previewIconifyLabelsWrapper(resId, (androidx.compose.runtime.A_2)p1, (Integer)p2);
    }
}
