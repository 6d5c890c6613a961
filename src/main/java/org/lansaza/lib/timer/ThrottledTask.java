/*
 * Runs a subclass's onRefresh at most once per interval of whole seconds through refreshIfDue, and
 * getValue returns what the subclass holds.
 */
package org.lansaza.lib.timer;

import android.content.Context;

import org.jetbrains.annotations.Nullable;

/**
 * Base class to implement a throttled task
 *
 */
public abstract class ThrottledTask<T> {
    private final long intervalSec;
    private long lastRunSec;

    protected ThrottledTask(long intervalSec) {
        this.intervalSec = intervalSec;
    }

    protected abstract void onRefresh(@Nullable Context context);

    public final synchronized void refreshIfDue(@Nullable  Context context) {
        long now = System.currentTimeMillis() / 1000;
        if (now >= lastRunSec + intervalSec) {
            onRefresh(context);
            // The time is set only after onRefresh returns, so a refresh that throws is tried
            // again on the next call.
            lastRunSec = now;
        }
    }

    public abstract T getValue();
}
