/*
 * Takes the allowed result from the Single on the main thread, casts it to Boolean and passes it
 * with the stored package name to NotificationService.dispatchPlayerCommand, which acts only on
 * true.
 */
package org.lansaza.lib.music;

import io.reactivex.rxjava3.functions.Consumer;

public final class PackageAllowedConsumer implements Consumer {

    public final NotificationService service;

    public final String packageName;

    public PackageAllowedConsumer(NotificationService service, String packageName) {
        super();
        this.service = service;
        this.packageName = packageName;
    }

    public final void accept(Object allowed) {
        NotificationService.dispatchPlayerCommand(service,
                packageName,
                (Boolean) allowed);
    }
}
