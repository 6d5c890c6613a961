package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

/**
 * When global values are written to the persistent store.
 */
public enum GlobalPersistenceMode implements LabelProvider {
    ALWAYS,
    IF_CHANGED,
    NEVER;

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
