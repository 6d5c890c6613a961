package org.lansaza.lib.analytics;

import android.content.Context;
import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

/**
 * Receives named events with a bundle of parameters; ITEM_ID and GROUP_ID are shared parameter key
 * names.
 */
public interface EventTracker {
    @NotNull
    String ITEM_ID = "item_id";

    @NotNull
    String GROUP_ID = "group_id";

    /**
     * Some common key names for params
     */
    @NotNull
    Keys KEYS = Keys.INSTANCE;

    /**
     * Repeats the key constants so callers can also reach them through the KEYS instance.
     */
    final class Keys {
        @NotNull public static final String ITEM_ID = EventTracker.ITEM_ID;
        @NotNull public static final String GROUP_ID = EventTracker.GROUP_ID;

        static final Keys INSTANCE = new Keys();

        private Keys() {}
    }

    /**
     * Record an event
     * @param context a context object
     * @param event a string identifying the event
     * @param params event parameters
     */
    void logEvent(@NotNull Context context, @NotNull String event, @NotNull Bundle params);
}
