/*
 * Modes for a global switch. MANUAL_TIMER reports a timer, MANUAL_FORMULA supports an expression,
 * and MANUAL reports neither; label() delegates to EnumUtils.getEnumLabel.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

public enum GlobalSwitchMode implements LabelProvider {
    MANUAL,
    MANUAL_TIMER,
    MANUAL_FORMULA;

    public boolean expressionSupported() {
        return this == MANUAL_FORMULA;
    }

    public boolean hasTimer() {
        return this == MANUAL_TIMER;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
