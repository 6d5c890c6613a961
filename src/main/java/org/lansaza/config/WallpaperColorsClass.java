/*
 * Returns the android.app.WallpaperColors class object to callers that need it by reference.
 */
package org.lansaza.config;

import android.app.WallpaperColors;

public final class WallpaperColorsClass {

    public static Class<?> getWallpaperColorsClass() {
        return WallpaperColors.class;
    }
}
