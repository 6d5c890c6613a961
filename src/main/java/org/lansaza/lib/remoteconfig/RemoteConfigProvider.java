package org.lansaza.lib.remoteconfig;

import org.jetbrains.annotations.NotNull;

public interface RemoteConfigProvider {
    /**
     * Returns config source
     *
     * @return The source
     */
    @NotNull
    RemoteConfigSource getConfig();

    /**
     * Provides the cache time for this config
     *
     * @return Cache time
     */
    long getCacheTime();
}
