/*
 * Casts any object to VibratorManager, throwing ClassCastException when the object is of another
 * type.
 */
package org.lansaza.lib.options;

import android.os.VibratorManager;

public final class VibratorManagerCaster {
    public static VibratorManager toVibratorManager(Object obj) {
        return (VibratorManager) obj;
    }
}
