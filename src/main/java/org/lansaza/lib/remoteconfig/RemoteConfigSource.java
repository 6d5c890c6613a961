package org.lansaza.lib.remoteconfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RemoteConfigSource {

    /**
     * Returns a value from current batch.
     * <p>
     * Track current batch through {@link #getGroupId()}
     *
     * @return The value of current batch or null if all groups are exhausted
     */
    @Nullable
    String getCurrentValue();

    /**
     * Advances to next batch!
     *
     * @param skipCurrent If true, current value will not be picked up again
     * @return The first value of next batch or null if groups exhausted
     */
    @Nullable
    String advance(boolean skipCurrent);

    /**
     * Returns current batch ID
     *
     * @return Current batch ID
     */
    @NotNull
    String getGroupId();

    void reset();
}
