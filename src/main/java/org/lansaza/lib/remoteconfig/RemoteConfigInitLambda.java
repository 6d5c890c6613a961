/*
 * Kotlin no-argument function that builds a new RemoteConfigValues from its RemoteConfigManager on
 * each invoke.
 */
package org.lansaza.lib.remoteconfig;

import kotlin.jvm.functions.Function0;

public final class RemoteConfigInitLambda implements Function0
{
    public final RemoteConfigManager owner;

    public RemoteConfigInitLambda( RemoteConfigManager owner )
    {
        this.owner = owner;
    }

    public final Object invoke()
    {
        return new RemoteConfigValues(owner);
    }
}
