/*
 * Kotlin no-argument function bound to one RemoteConfigValues; invoke returns what
 * RemoteConfigValues.createAdvanceValue builds for it.
 */
package org.lansaza.lib.remoteconfig;

import kotlin.jvm.functions.Function0;

public final class RemoteConfigAdvanceLambda
    implements Function0
{
    public final RemoteConfigValues owner;

    public RemoteConfigAdvanceLambda(RemoteConfigValues owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return RemoteConfigValues.createAdvanceValue(owner);
    }
}
