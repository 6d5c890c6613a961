/*
 * Implements EventTracker through one shared INSTANCE, the constructor being private, and its
 * logEvent ignores every argument it receives.
 */
package org.lansaza.lib.analytics;

import android.content.Context;
import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

public final class NoOpAnalytics implements EventTracker {
    @NotNull
    public static final NoOpAnalytics INSTANCE = new NoOpAnalytics();

    private NoOpAnalytics() {}

    @Override
    public void logEvent(Context context, String event, Bundle params) {
        // Do nothing
    }
}
