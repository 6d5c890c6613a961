/*
 * Kotlin no-argument function bound to one RemoteConfigValues; invoke returns what
 * RemoteConfigValues.createConfig builds for it.
 */
package org.lansaza.lib.remoteconfig;

import kotlin.jvm.functions.Function0;

public final class RemoteConfigConfigLambda
    implements Function0 {

    public final RemoteConfigValues owner;

    public RemoteConfigConfigLambda(RemoteConfigValues owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return RemoteConfigValues.createConfig(owner);
    }
}
