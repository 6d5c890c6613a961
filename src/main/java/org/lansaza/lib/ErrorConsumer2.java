/*
 * Forwards each accepted value, cast to Throwable, to KVComponent.logWorkManagerError for the held
 * component; any other type throws ClassCastException.
 */
package org.lansaza.lib;

import androidx.core.util.Consumer;

public final class ErrorConsumer2 implements Consumer {
    public final KVComponent component;

    public ErrorConsumer2(KVComponent component) {
        this.component = component;
    }

    @Override
    public final void accept(Object obj) {
        KVComponent.logWorkManagerError(this.component, (Throwable) obj);
    }
}
