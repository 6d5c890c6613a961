/*
 * Stores one int and hands it, ahead of the two cast call arguments, to
 * IconPickerUiKt.previewSettingsWrapper whenever invoked.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function2;

public final class IconSizeLambda implements Function2 {
    public final int size;

    public IconSizeLambda(int size) {
        this.size = size;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return IconPickerUiKt.previewSettingsWrapper(size, (androidx.compose.runtime.A_2)p1, (Integer)p2);
    }
}
