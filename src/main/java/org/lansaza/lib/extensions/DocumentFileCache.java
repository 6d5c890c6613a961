/*
 * Holds one process-wide two-level map, from a String key to an inner map of String to
 * DocumentFile, reached through the singleton INSTANCE. The outer map is a ConcurrentHashMap, so
 * concurrent get and put calls on it need no extra lock. The inner maps are whatever callers
 * insert. getCache hands out the live map, not a copy.
 */
package org.lansaza.lib.extensions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public final class DocumentFileCache {
    @NotNull
    public static final DocumentFileCache INSTANCE = new DocumentFileCache();
    @NotNull
    private static final Map<String, Map<String, androidx.documentfile.provider.DocumentFile>> cache =
            new ConcurrentHashMap<>();

    @NotNull
    public final Map<String, Map<String, androidx.documentfile.provider.DocumentFile>> getCache() {
        return cache;
    }

    private DocumentFileCache() {
    }
}
