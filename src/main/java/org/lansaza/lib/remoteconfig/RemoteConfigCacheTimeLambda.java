/*
 * Kotlin no-argument function bound to one RemoteConfigValues; invoke returns what
 * RemoteConfigValues.createCacheTime builds for it.
 */
package org.lansaza.lib.remoteconfig;

import kotlin.jvm.functions.Function0;

public final class RemoteConfigCacheTimeLambda
    implements Function0
{
    public final RemoteConfigValues owner;

    public RemoteConfigCacheTimeLambda(RemoteConfigValues owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return RemoteConfigValues.createCacheTime(owner);
    }
}
