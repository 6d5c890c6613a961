/*
 * Wraps a service and package name so an RxJava Single can run
 * NotificationService.isPackageAllowed off the main thread; call returns that Boolean as a raw
 * Object.
 */
package org.lansaza.lib.music;

import java.util.concurrent.Callable;

public final class PackageAllowedCallable implements Callable {
    public final NotificationService service;

    public final String packageName;

    public PackageAllowedCallable(NotificationService service, String packageName) {
        super();
        this.service = service;
        this.packageName = packageName;
    }

    public final Object call() {
        return NotificationService.isPackageAllowed(service, packageName);
    }
}
