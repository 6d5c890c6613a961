/*
 * Converts a boolean to an int: 1 for true and 0 for false.
 */
package org.lansaza.lib.extensions;

public final class BooleanExtensions {
    public static final int toInt(boolean value) {
        return value ? 1 : 0;
    }
}
