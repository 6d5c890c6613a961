/*
 * Kotlin no-argument function that keeps a NotifyService and, only when invoke() runs, returns
 * what the static NotifyService.controllerFor gives for that service.
 */
package org.lansaza.lib.notify;

import kotlin.jvm.functions.Function0;

public final class NotifyHostFunction implements Function0 {
    public final NotifyService host;

    public NotifyHostFunction(NotifyService notifyService) {
        this.host = notifyService;
    }

    @Override
    public final Object invoke() {
        return NotifyService.controllerFor(this.host);
    }
}
