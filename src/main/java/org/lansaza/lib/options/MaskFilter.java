/*
 * Masking choices: isMasked is true for every value but NONE, isBgMask covers BACKGROUND and
 * BLURRED, and only BLURRED reports hasBlur. BACKGROUND carries an @Env annotation naming
 * KEnvType.WALLPAPER.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.KEnvType;
import org.lansaza.lib.annotation.Env;
import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

public enum MaskFilter implements LabelProvider {
    NONE,
    @Env(KEnvType.WALLPAPER)
    BACKGROUND,
    BLURRED,
    CLIP_NEXT,
    CLIP_ALL;


    public boolean hasBlur() {
        return this == BLURRED;
    }

    public boolean isBgMask() {
        return this == BACKGROUND || this == BLURRED;
    }

    public boolean isMasked() {
        return this != NONE;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
