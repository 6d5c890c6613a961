/*
 * Kotlin no-argument function bound to one RemoteConfigManager; invoke returns the result of
 * RemoteConfigManager.setup for it.
 */
package org.lansaza.lib.remoteconfig;

import kotlin.jvm.functions.Function0;

public final class RemoteConfigSetupLambda
    implements Function0 {

    public final RemoteConfigManager owner;

    public RemoteConfigSetupLambda(RemoteConfigManager owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return RemoteConfigManager.setup(owner);
    }
}
