/*
 * Holds no fields; each instance serves only as a stateless LoaderItem.
 */
package org.lansaza.lib.loader.data;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class AdsEntry implements LoaderItem {
    public static final int parameters = 0;
}
