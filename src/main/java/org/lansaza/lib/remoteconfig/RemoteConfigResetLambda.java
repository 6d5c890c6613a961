/*
 * Kotlin no-argument function bound to one RemoteConfigValues; invoke returns what
 * RemoteConfigValues.createResetValue builds for it.
 */
package org.lansaza.lib.remoteconfig;

import kotlin.jvm.functions.Function0;

public final class RemoteConfigResetLambda
    implements Function0
{
    public final RemoteConfigValues owner;

    public RemoteConfigResetLambda(RemoteConfigValues owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return RemoteConfigValues.createResetValue(owner);
    }
}
