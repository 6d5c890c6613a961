/*
 * Callback that receives one location update, which may be null.
 */
package org.lansaza.lib.locationprovider;

import android.location.Location;

import org.jetbrains.annotations.Nullable;

public interface LocationUpdateListener {
    void onLocation(@Nullable Location location);
}
