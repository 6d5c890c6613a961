/*
 * Decides, for a screen index and the pan position in a RenderState, whether an animation rule
 * applies and how strongly. getRawDistance measures pan minus screen times pan step on the chosen
 * axis. getDistance and getAmount first shift the screen down one for BEFORE_CENTER and up one for
 * AFTER_CENTER. getAmount then turns the distance into a percentage that falls from 100 to 0,
 * signed by side unless inverted.
 */
package org.lansaza.lib.options;

import android.content.Context;

import androidx.annotation.NonNull;

import org.lansaza.lib.KContext;
import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

public enum AnimationRule implements LabelProvider {
    CENTER,
    BEFORE_CENTER,
    UP_TO_CENTER,
    FROM_CENTER,
    AFTER_CENTER;

    private static float getRawDistance(int screen, KContext.RenderState state, boolean vertical) {
        if (vertical) {
            return state.getPanY() - (((float) screen) * state.getPanStepY());
        }
        return state.getPanX() - (((float) screen) * state.getPanStepX());
    }

    public float getAmount(int screen, KContext.RenderState state, float factor, boolean invert, boolean vertical) {
        if (this == BEFORE_CENTER) {
            screen--;
        }
        float distance = getRawDistance(this == AFTER_CENTER ? screen + 1 : screen, state, vertical);
        if (this == UP_TO_CENTER || this == BEFORE_CENTER) {
            // For UP_TO_CENTER and BEFORE_CENTER, a distance of zero or less returns the full 100
            // with no falloff; the block below does the same for positive distances with
            // FROM_CENTER and AFTER_CENTER.
            if (distance <= 0.0f) {
                return 100.0f;
            }
        }
        if (this == FROM_CENTER || this == AFTER_CENTER) {
            if (distance >= 0.0f) {
                return 100.0f;
            }
        }
        // normalize is the pan distance over which the amount falls from 100 to 0: factor 100
        // makes it one pan step, and factor 50 makes it two.
        float normalize = (vertical ? state.getPanStepY() : state.getPanStepX()) * (100.0f / factor);
        int multiplier = (invert || distance >= 0.0f) ? 1 : -1;
        // Avoids the 100 / normalize division below when normalize is zero and returns 0 instead.
        if (normalize == 0.0f) {
            return 0.0f;
        }
        // Linear falloff: with normalize 1, a distance of 0.25 gives 100 - 25 = 75, or -75 when
        // the distance is negative and invert is false. Any distance of normalize or more gives 0.
        return (100.0f - Math.min(100.0f, (100.0f / normalize) * Math.min(normalize, Math.abs(distance)))) * ((float) multiplier);
    }

    public float getDistance(int screen, KContext.RenderState state, boolean vertical) {
        if (this == BEFORE_CENTER) {
            screen--;
        }
        return getRawDistance(this == AFTER_CENTER ? screen + 1 : screen, state, vertical);
    }

    public boolean isActive(int screen, KContext.RenderState state, boolean vertical) {
        // Uses the raw screen, without the BEFORE_CENTER or AFTER_CENTER shift that getAmount and
        // getDistance apply; CENTER is active at any distance.
        float distance = getRawDistance(screen, state, vertical);
        if (this == CENTER) {
            return true;
        }
        if ((this == UP_TO_CENTER || this == BEFORE_CENTER) && distance <= 0.0f) {
            return true;
        }
        if ((this == FROM_CENTER || this == AFTER_CENTER) && distance >= 0.0f) {
            return true;
        }
        return false;
    }

    @Override
    @NonNull
    public String label(@NonNull Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
