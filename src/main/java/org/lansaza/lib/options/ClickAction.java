/*
 * Lists what a click can do; label() is the only behavior, and it delegates to
 * EnumUtils.getEnumLabel for the display text.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

public enum ClickAction implements LabelProvider {
    NONE,
    OPEN_EDITOR,
    TOGGLE_SWITCH,
    LAUNCH_APP;

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
