/*
 * Returns the VibratorManager Class object to callers that need the class as a value.
 */
package org.lansaza.lib.options;

import android.os.VibratorManager;

public final class VibratorManagerClassHolder {
    public static Class<VibratorManager> getVibratorManagerClass() {
        return VibratorManager.class;
    }
}
