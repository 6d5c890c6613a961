/*
 * Picks the screen index an animation centers on, along either axis, from the screen counts in a
 * KContext's RenderState. getScreen picks the axis. FIRST, LAST and CENTER read the state
 * directly, and the CENTER_M and CENTER_P offsets step from the half count and are clamped.
 * SCREEN1 to SCREEN9 become fixed 0-based indices through toInteger. label builds numbered text
 * for the SCREEN and offset constants from format strings.
 */
package org.lansaza.lib.options;

import android.content.Context;

import java.util.IllegalFormatException;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.KContext;
import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

import org.lansaza.lib.R;

public enum AnimationCenter implements LabelProvider {
    CENTER,
    FIRST,
    LAST,
    SCREEN1,
    SCREEN2,
    SCREEN3,
    SCREEN4,
    SCREEN5,
    SCREEN6,
    SCREEN7,
    SCREEN8,
    SCREEN9,
    CENTER_M1,
    CENTER_M2,
    CENTER_M3,
    CENTER_P1,
    CENTER_P2,
    CENTER_P3;
    
    private static final String TAG = AppLog.tagFor(AnimationCenter.class);
    /**
     * Cache for toInteger, where -1 means not yet computed. It lives on the enum constant, so
     * every user of that constant shares one value.
     */
    private int mAsInteger = -1;

    public int getScreen(KContext ctx, boolean vertical) {
        if (vertical) {
            return getYScreen(ctx);
        }
        return getXScreen(ctx);
    }

    private int getXScreen(KContext ctx) {
        KContext.RenderState state = ctx.getRenderState();
        switch (this) {
            case FIRST:
                return 0;
            case CENTER:
                return state.getHalfScreenCountX();
            case LAST:
                return state.getScreenCountX();
            // Clamped at 0: with a half count of 1, CENTER_M2 gives max(0, -1) = 0.
            case CENTER_M1:
                return Math.max(0, state.getHalfScreenCountX() - 1);
            case CENTER_M2:
                return Math.max(0, state.getHalfScreenCountX() - 2);
            case CENTER_M3:
                return Math.max(0, state.getHalfScreenCountX() - 3);
            // Clamped at the screen count: with 4 screens and a half count of 2, CENTER_P3 gives
            // min(4, 5) = 4.
            case CENTER_P1:
                return Math.min(state.getScreenCountX(), state.getHalfScreenCountX() + 1);
            case CENTER_P2:
                return Math.min(state.getScreenCountX(), state.getHalfScreenCountX() + 2);
            case CENTER_P3:
                return Math.min(state.getScreenCountX(), state.getHalfScreenCountX() + 3);
            // Only SCREEN1 to SCREEN9 reach here; SCREEN3 gives 3 - 1 = 2, a 0-based index.
            default:
                return toInteger() - 1;
        }
    }

    /**
     * Same mapping as getXScreen, applied to the vertical screen counts.
     */
    private int getYScreen(KContext ctx) {
        KContext.RenderState state = ctx.getRenderState();
        switch (this) {
            case FIRST:
                return 0;
            case CENTER:
                return state.getHalfScreenCountY();
            case LAST:
                return state.getScreenCountY();
            case CENTER_M1:
                return Math.max(0, state.getHalfScreenCountY() - 1);
            case CENTER_M2:
                return Math.max(0, state.getHalfScreenCountY() - 2);
            case CENTER_M3:
                return Math.max(0, state.getHalfScreenCountY() - 3);
            case CENTER_P1:
                return Math.min(state.getScreenCountY(), state.getHalfScreenCountY() + 1);
            case CENTER_P2:
                return Math.min(state.getScreenCountY(), state.getHalfScreenCountY() + 2);
            case CENTER_P3:
                return Math.min(state.getScreenCountY(), state.getHalfScreenCountY() + 3);
            default:
                return toInteger() - 1;
        }
    }

    private int toInteger() {
        // Parses only the last character of the name, so SCREEN7 yields 7 and only one-digit
        // suffixes fit; every constant not starting with SCREEN caches 1.
        if (this.mAsInteger < 0) {
            String text = toString();
            if (text.startsWith("SCREEN")) {
                this.mAsInteger = Integer.parseInt(text.substring(text.length() - 1));
            } else {
                this.mAsInteger = 1;
            }
        }
        return this.mAsInteger;
    }

    @Override
    public String label(Context ctx) {
        String value = toString();
        try {
            if (value.startsWith("SCREEN")) {
                // The SCREEN number is the format argument of the string resource, e.g. 5 for
                // SCREEN5.
                return ctx.getString(R.string.option_animationcenter_screen, new Object[]{Integer.valueOf(toInteger())});
            }
            if (value.startsWith("CENTER_P")) {
                // The offset is parsed from the name after the prefix, so CENTER_P2 formats with
                // 2; the CENTER_M branch below works the same way.
                return ctx.getString(R.string.option_animationcenter_center_plus, new Object[]{Integer.valueOf(Integer.parseInt(value.replace("CENTER_P", "")))});
            }
            if (value.startsWith("CENTER_M")) {
                return ctx.getString(R.string.option_animationcenter_center_minus, new Object[]{Integer.valueOf(Integer.parseInt(value.replace("CENTER_M", "")))});
            }
            return EnumUtils.getEnumLabel(ctx, this);
        } catch (IllegalFormatException e) {
            AppLog.warning(TAG, "Unable to traslate string: " + e.getMessage());
            return value;
        }
    }
}
