/*
 * Kotlin no-argument function bound to one RemoteConfigValues; invoke returns what
 * RemoteConfigValues.createCurrentValue builds for that owner.
 */
package org.lansaza.lib.remoteconfig;

import kotlin.jvm.functions.Function0;

public final class RemoteConfigCurrentValueLambda
    implements Function0 {

    public final RemoteConfigValues owner;

    public RemoteConfigCurrentValueLambda(RemoteConfigValues remoteConfigValues) {
        owner = remoteConfigValues;
    }

    @Override
    public Object invoke() {
        return RemoteConfigValues.createCurrentValue(owner);
    }
}
