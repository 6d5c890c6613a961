/*
 * Kotlin no-argument function bound to one RemoteConfigValues; invoke returns what
 * RemoteConfigValues.createTimezoneSearchEntry builds for that owner.
 */
package org.lansaza.lib.remoteconfig;

import kotlin.jvm.functions.Function0;

public final class RemoteConfigGroupIdLambda
  implements Function0
{
    public final RemoteConfigValues owner;

    public RemoteConfigGroupIdLambda(RemoteConfigValues remoteConfigValues) {
        owner = remoteConfigValues;
    }

    @Override
    public Object invoke() {
        return RemoteConfigValues.createTimezoneSearchEntry(owner);
    }
}
