package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

/**
 * Search and replace options. Labels come from EnumUtils per constant.
 */
public enum TextReplaceOptions implements LabelProvider {
    /**
     * Uses Java regular expression engine
     */
    REGEXP,

    /**
     * Will match case during search and replacing
     */
    MATCH_CASE;

    @Override
    public String label(Context ctx) {
        return EnumUtils.getEnumLabel(ctx, this);
    }
}
