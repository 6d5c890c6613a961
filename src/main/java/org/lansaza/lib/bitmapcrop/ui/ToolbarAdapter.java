/*
 * Function3 holding onBack, onAction and onSave. Each call casts its arguments to a1_2, Composer
 * and Integer and passes them, after the three callbacks, to
 * BitmapCropUIKt.BitmapCropUITopBarActions. Unlike in ScaffoldAdapter, onAction here is a
 * Function1, not a Function0.
 */
package org.lansaza.lib.bitmapcrop.ui;

import androidx.compose.foundation.layout.a1_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class ToolbarAdapter implements Function3 {
    public final Function0 onBack;
    public final Function1 onAction;
    public final Function0 onSave;

    public ToolbarAdapter(Function0 onBack, Function1 onAction, Function0 onSave) {
        this.onBack = onBack;
        this.onAction = onAction;
        this.onSave = onSave;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        return BitmapCropUIKt.BitmapCropUITopBarActions(this.onBack, this.onAction, this.onSave, (a1_2) obj, (Composer) obj2, ((Integer) obj3).intValue());
    }
}
