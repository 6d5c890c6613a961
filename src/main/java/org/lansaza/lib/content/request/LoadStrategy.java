package org.lansaza.lib.content.request;

/**
 * How a request whose content is missing or stale gets it.
 */
public enum LoadStrategy {
    /**
     * Loads right away on the calling thread.
     */
    NEVER_QUEUE,
    /**
     * Hands the load to the request queue, which a background job empties.
     */
    ALWAYS_QUEUE
}
