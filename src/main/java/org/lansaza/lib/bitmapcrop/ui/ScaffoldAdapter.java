/*
 * Function2 that captures everything BitmapCropUIKt.updateBitmapCropUITopBar needs apart from the
 * Composer and the Integer flags: a u_2 value, three Function0 callbacks, one Function1 and two
 * ints. When Compose calls invoke with a Composer and an Integer, invoke appends those two after
 * the captured values in constructor order.
 */
package org.lansaza.lib.bitmapcrop.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.u_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScaffoldAdapter implements Function2 {
    public final u_2 modifier;
    public final Function0 onBack;
    public final Function0 onAction;
    public final Function0 onSave;
    public final Function1 onChange;
    public final int width;
    public final int height;

    public ScaffoldAdapter(u_2 modifier, Function0 onBack, Function0 onAction, Function0 onSave, Function1 onChange, int width, int height) {
        this.modifier = modifier;
        this.onBack = onBack;
        this.onAction = onAction;
        this.onSave = onSave;
        this.onChange = onChange;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The argument order must match the parameter order of updateBitmapCropUITopBar. Width and
        // height are both int, so swapping them would still compile.
        return BitmapCropUIKt.updateBitmapCropUITopBar(this.modifier, this.onBack, this.onAction, this.onSave, this.onChange, this.width, this.height, (Composer) obj, ((Integer) obj2).intValue());
    }
}
