/*
 * Each constant overrides apply to set one Porter-Duff transfer mode on the given Paint, so a
 * caller picks a value and calls apply before drawing with that paint. NORMAL passes null, which
 * removes any transfer mode and returns the paint to default blending. Labels are built from the
 * constant name rather than looked up through EnumUtils.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.StringUtils;

public enum PaintMode implements LabelProvider {
    NORMAL {
        @Override
        public void apply(Paint paint) {
            // Clearing with null matters when a paint is reused: without it, a mode set by an
            // earlier apply would stay in effect.
            paint.setXfermode(null);
        }
    },
    CLEAR {
        @Override
        public void apply(Paint paint) {
            // Every call builds a new PorterDuffXfermode; the enum caches nothing between calls.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    },
    SRC {
        @Override
        public void apply(Paint paint) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
    },
    DST {
        @Override
        public void apply(Paint paint) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST));
        }
    },
    XOR {
        @Override
        public void apply(Paint paint) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        }
    },
    DARKEN {
        @Override
        public void apply(Paint paint) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
        }
    },
    LIGHTEN {
        @Override
        public void apply(Paint paint) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        }
    },
    SCREEN {
        @Override
        public void apply(Paint paint) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        }
    },
    ADD {
        @Override
        public void apply(Paint paint) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        }
    },
    OVERLAY {
        @Override
        public void apply(Paint paint) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        }
    },
    MULTIPLY {
        @Override
        public void apply(Paint paint) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        }
    };


    /**
     * Changes the passed paint in place and returns nothing; the setting stays until something
     * else sets the xfermode.
     */
    public abstract void apply(Paint paint);

    @Override
    public String label(Context context) {
        // Replaces underscores with spaces, lowercases, then hands the text to
        // StringUtils.capitalize; for example "OVERLAY" becomes "overlay" before capitalizing.
        return StringUtils.capitalize(toString().replaceAll("_", " ").toLowerCase());
    }
}
