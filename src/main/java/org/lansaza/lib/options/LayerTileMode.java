/*
 * Maps each tiling choice to a pair of Shader.TileMode values, one for each axis. getTileModeX and
 * getTileModeY first ask whether the axis is covered, meaning a full value or the matching
 * single-axis value, and then whether the value mirrors or repeats. Anything else clamps. The LEFT
 * and RIGHT values count as full, so here they give both axes the same modes as plain REPEAT or
 * MIRROR. Labels come from EnumUtils.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.graphics.Shader;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

public enum LayerTileMode implements LabelProvider {
    NORMAL,
    REPEAT_HORIZONTAL,
    REPEAT_VERTICAL,
    REPEAT_LEFT,
    REPEAT_RIGHT,
    REPEAT,
    MIRROR_HORIZONTAL,
    MIRROR_VERTICAL,
    MIRROR_LEFT,
    MIRROR_RIGHT,
    MIRROR;

    /**
     * Example: REPEAT_VERTICAL is neither full nor horizontal, so X gets CLAMP while getTileModeY
     * returns REPEAT. NORMAL is neither mirror nor repeat, so both axes clamp.
     */
    public Shader.TileMode getTileModeX() {
        if (isFull() || isHorizontal()) {
            if (isMirror()) {
                return Shader.TileMode.MIRROR;
            }
            if (isRepeat()) {
                return Shader.TileMode.REPEAT;
            }
        }
        return Shader.TileMode.CLAMP;
    }

    public Shader.TileMode getTileModeY() {
        if (isFull() || isVertical()) {
            if (isMirror()) {
                return Shader.TileMode.MIRROR;
            }
            if (isRepeat()) {
                return Shader.TileMode.REPEAT;
            }
        }
        return Shader.TileMode.CLAMP;
    }

    /**
     * Counts the LEFT and RIGHT variants as full, so they tile on both axes.
     */
    public boolean isFull() {
        return this == MIRROR
                || this == REPEAT
                || isLeft()
                || isRight();
    }

    public boolean isHorizontal() {
        return this == MIRROR_HORIZONTAL
                || this == REPEAT_HORIZONTAL;
    }

    public boolean isLeft() {
        return this == REPEAT_LEFT
                || this == MIRROR_LEFT;
    }

    public boolean isMirror() {
        return this == MIRROR
                || this == MIRROR_HORIZONTAL
                || this == MIRROR_VERTICAL
                || this == MIRROR_LEFT
                || this == MIRROR_RIGHT;
    }

    public boolean isRepeat() {
        return this == REPEAT
                || this == REPEAT_HORIZONTAL
                || this == REPEAT_VERTICAL
                || this == REPEAT_LEFT
                || this == REPEAT_RIGHT;
    }

    public boolean isRight() {
        return this == REPEAT_RIGHT
                || this == MIRROR_RIGHT;
    }

    public boolean isVertical() {
        return this == MIRROR_VERTICAL
                || this == REPEAT_VERTICAL;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
