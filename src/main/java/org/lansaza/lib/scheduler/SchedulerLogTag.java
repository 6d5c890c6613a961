/*
 * Provides one shared log tag, derived from NetworkUpdateJob, for scheduler logging.
 */
package org.lansaza.lib.scheduler;

import org.jetbrains.annotations.NotNull;
import org.lansaza.lib.AppLog;

public final class SchedulerLogTag {
    @NotNull
    private static final String tag = AppLog.tagFor(NetworkUpdateJob.class);

    public static final String getTag() {
        return tag;
    }
}
