/*
 * Contract for a location source with request, start and stop; request and start are annotated as
 * needing coarse-location permission.
 */
package org.lansaza.lib.locationprovider;

import androidx.annotation.RequiresPermission;

import org.jetbrains.annotations.NotNull;

public interface LocationClient {
    @RequiresPermission("android.permission.ACCESS_COARSE_LOCATION")
    void request(@NotNull LocationProviderRequest locationProviderRequest);

    @RequiresPermission("android.permission.ACCESS_COARSE_LOCATION")
    void start();

    void stop();
}
