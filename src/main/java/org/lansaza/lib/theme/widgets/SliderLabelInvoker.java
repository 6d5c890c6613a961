/*
 * Captures a title, two click functions and an action label. Each invoke passes them, plus the
 * composer and flags, to DialogsKt.showAlertButtons.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SliderLabelInvoker implements Function2 {
    public final String title;
    /**
     * onBack and onAction are stored but never run here; whether they fire depends on
     * showAlertButtons.
     */
    public final Function0 onBack;
    public final Function0 onAction;
    public final String actionLabel;

    public SliderLabelInvoker(String title, Function0 onBack, Function0 onAction, String actionLabel) {
        this.title = title;
        this.onBack = onBack;
        this.onAction = onAction;
        this.actionLabel = actionLabel;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return DialogsKt.showAlertButtons(this.title, this.onBack, this.onAction, this.actionLabel, (Composer) composer, (Integer) changed);
    }
}
