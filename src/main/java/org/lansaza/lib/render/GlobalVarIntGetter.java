/*
 * Extracts a GlobalVar's index as an int; passing any other object type throws ClassCastException.
 */
package org.lansaza.lib.render;

import java.util.function.ToIntFunction;

// SAM implementation
public final class GlobalVarIntGetter implements ToIntFunction
{
    @Override
    public final int applyAsInt(final Object obj) {
        return ((GlobalVar) obj).getIndex();
    }
}
