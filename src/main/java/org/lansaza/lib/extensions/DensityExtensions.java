/*
 * Converts between dp and px using the system display density. dpToPx multiplies and pxToDp
 * divides, so 10 at density 2.0 gives 20 or 5.
 */
package org.lansaza.lib.extensions;

import android.content.res.Resources;

public final class DensityExtensions {
    public static final float dpToPx(int value) {
        return value * Resources.getSystem().getDisplayMetrics().density;
    }

    public static final float pxToDp(int value) {
        return value / Resources.getSystem().getDisplayMetrics().density;
    }
}
