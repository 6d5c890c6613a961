/*
 * Stores the six arguments of a search box call. A later invoke with a composer and flags replays
 * them through SearchBoxKt.searchBoxWithDefaults, in constructor order before the composer and
 * flags, and returns the result.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TextFieldLambda implements Function2 {

    public final androidx.compose.ui.text.input.U_2 keyboardType;
    public final Modifier modifier;
    public final String text;
    public final Function1 onValueChange;
    public final int changed;
    public final int changed2;

    public TextFieldLambda(androidx.compose.ui.text.input.U_2 keyboardType,
                           Modifier modifier,
                           String text,
                           Function1 onValueChange,
                           int changed,
                           int changed2) {
        this.keyboardType = keyboardType;
        this.modifier = modifier;
        this.text = text;
        this.onValueChange = onValueChange;
        this.changed = changed;
        this.changed2 = changed2;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The invoke parameter named changed shadows the field of the same name. this.changed is
        // the stored mask, while the bare parameter is the flags value that is cast and passed
        // last.
        return SearchBoxKt.searchBoxWithDefaults(this.keyboardType, this.modifier,
            this.text, this.onValueChange, this.changed, this.changed2,
                (Composer)composer, (Integer)changed);
    }
}
