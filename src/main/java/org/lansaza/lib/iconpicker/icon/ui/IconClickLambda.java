/*
 * Binds a callback to one IconData, so a no-argument click handler can later report that icon
 * through IconPickerUiKt.iconClicked.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.lansaza.feature.icons.IconData;

public final class IconClickLambda implements Function0 {
    public final Function1 callback;
    public final IconData icon;

    public IconClickLambda(Function1 function1, IconData iconData) {
        this.callback = function1;
        this.icon = iconData;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The icon is fixed at construction, so one instance serves exactly one icon.
        return IconPickerUiKt.iconClicked(this.callback, this.icon);
    }
}
