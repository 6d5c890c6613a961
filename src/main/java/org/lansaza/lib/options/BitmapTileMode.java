/*
 * Maps bitmap tiling choices onto Shader.TileMode and tells whether a tile width applies.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.graphics.Shader;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

public enum BitmapTileMode implements LabelProvider {
    FIT_CENTER,
    REPEAT,
    MIRROR;

    public Shader.TileMode getTileMode() {
        switch (this) {
            case REPEAT:
                return Shader.TileMode.REPEAT;
            case MIRROR:
                return Shader.TileMode.MIRROR;
            default:
                // FIT_CENTER lands here and maps to CLAMP.
                return Shader.TileMode.CLAMP;
        }
    }

    public boolean hasWidth() {
        // Only the tiled modes, REPEAT and MIRROR, use a width.
        return this != FIT_CENTER;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
