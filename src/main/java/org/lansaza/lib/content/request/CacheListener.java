package org.lansaza.lib.content.request;

/**
 * Told when a content request fails to load.
 */
public interface CacheListener {
    void onError(Exception e);
}
