/*
 * Adapts LocationUpdateListener to CoreService: each onLocationUpdate passes the bound service and
 * the new Location to the static CoreService.handleLocationUpdate.
 */
package org.lansaza.lib.services;

import android.location.Location;

import org.lansaza.lib.locationprovider.LocationUpdateListener;

public final class CoreLocationListener implements LocationUpdateListener {
    public final CoreService service;

    public CoreLocationListener(CoreService service) {
        this.service = service;
    }

    @Override
    public final void onLocationUpdate(Location location) {
        CoreService.handleLocationUpdate(service, location);
    }
}
