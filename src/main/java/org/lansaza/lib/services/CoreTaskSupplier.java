/*
 * ValueProvider that binds a service to a LocationRequest; each getValue call evaluates
 * CoreService.resolveLocation(service, request) at that moment and returns its result.
 */
package org.lansaza.lib.services;

import org.lansaza.lib.taskqueue.ValueProvider;

public final class CoreTaskSupplier implements ValueProvider {
    public final CoreService service;
    public final CoreService.LocationRequest request;

    public CoreTaskSupplier(CoreService service, CoreService.LocationRequest request) {
        this.service = service;
        this.request = request;
    }

    @Override
    public final Object getValue() {
        return CoreService.resolveLocation(service, request);
    }
}
