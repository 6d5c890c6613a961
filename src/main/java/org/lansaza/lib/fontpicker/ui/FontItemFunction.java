/*
 * Binds the ten arguments of FontGroupListItemWrapper, including an onClick action and a
 * FontProvider, so the item can be drawn when needed through the two-argument invoke. The stored
 * values never change after construction, and only the Composer and Integer differ between calls.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.u_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.lansaza.lib.fontpicker.provider.FontProvider;

public final class FontItemFunction implements Function2 {
    public final String name;
    public final String displayName;
    public final String location;
    public final String sourceType;
    /**
     * Stored as a primitive int, so its value is copied at construction.
     */
    public final int index;
    public final FontProvider provider;
    public final u_2 modifier;
    public final Function0 onClick;
    public final int changed;
    public final int changedFlags;

    public FontItemFunction(String name, String displayName, String location, String sourceType, int index, FontProvider fontProvider, u_2 modifier, Function0 onClick, int changed, int changedFlags) {
        this.name = name;
        this.displayName = displayName;
        this.location = location;
        this.sourceType = sourceType;
        this.index = index;
        this.provider = fontProvider;
        this.modifier = modifier;
        this.onClick = onClick;
        this.changed = changed;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        // The argument order here must match FontGroupListItemWrapper's parameter list. The casts
        // on arg1 and arg2 throw ClassCastException for values of other types.
        return FontGroupsListUIKt.FontGroupListItemWrapper(this.name, this.displayName, this.location, this.sourceType, this.index, this.provider, this.modifier, this.onClick, this.changed, this.changedFlags, (Composer) arg1, (Integer) arg2);
    }
}
