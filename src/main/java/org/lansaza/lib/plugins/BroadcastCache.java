/*
 * Keeps a two-level map from extension name to broadcast name to BroadcastEntry. The class's own
 * methods all lock on the shared TAG object. recordEntry lowercases both keys and creates the
 * inner map on first use. getEntry reads back under the same lowercased keys. removeExpired drops
 * stale entries and then any extension left without entries, and merge copies another cache in.
 */
package org.lansaza.lib.plugins;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

import org.lansaza.lib.AppLog;

public class BroadcastCache extends HashMap<String, HashMap<String, BroadcastEntry>> {

    private static final String TAG = AppLog.tagFor(BroadcastCache.class);

    /**
     * Keys to delete are collected first and removed only after each loop ends, because removing
     * from a HashMap while iterating its keySet throws ConcurrentModificationException.
     */
    public void removeExpired() {
        final long time = System.currentTimeMillis();
        final ArrayList<String> extensionToRemove = new ArrayList<>();
        final ArrayList<String> broadcastsToRemove = new ArrayList<>();
        synchronized (TAG) {
            for (String extension : keySet()) {
                // The list is reused for every extension, so it must be emptied before each inner
                // scan.
                broadcastsToRemove.clear();
                HashMap<String, BroadcastEntry> extensionCache = get(extension);
                for (String broadcast : extensionCache.keySet()) {
                    BroadcastEntry be = extensionCache.get(broadcast);
                    // Entries expire after six days
                    if ((time - be.getTimestamp()) > 518400000L) {
                        broadcastsToRemove.add(broadcast);
                    }
                }
                for (String broadcast : broadcastsToRemove) {
                    extensionCache.remove(broadcast);
                }
                // Checked after the deletions, so an extension whose entries all expired is
                // dropped as well, along with any inner map that was already empty.
                if (extensionCache.size() == 0) {
                    extensionToRemove.add(extension);
                }
            }
            for (String extension : extensionToRemove) {
                remove(extension);
            }
        }
    }

    @Nullable
    public BroadcastEntry getEntry(String extension, String broadcast) {
        // A null or empty key returns null at once, without taking the lock.
        if (TextUtils.isEmpty(extension) || TextUtils.isEmpty(broadcast)) {
            return null;
        }
        // Lowercased so lookups match the keys stored by recordEntry, e.g. "Foo" finds an entry
        // recorded as "foo".
        extension = extension.toLowerCase();
        broadcast = broadcast.toLowerCase();
        synchronized (TAG) {
            if (containsKey(extension)) {
                return get(extension).get(broadcast);
            }
        }
        return null;
    }

    /**
     * Returns true when a new entry is created; otherwise returns what update reports for the
     * existing entry. Calling ("Ext", "Foo") twice stores it under "ext"/"foo", returning true the
     * first time and the result of update(extra) the second.
     */
    public boolean recordEntry(String extension, String broadcast, String extra) {
        extension = extension.toLowerCase();
        broadcast = broadcast.toLowerCase();
        synchronized (TAG) {
            HashMap<String, BroadcastEntry> extensionCache = get(extension);
            if (extensionCache == null) {
                extensionCache = new HashMap<>();
                put(extension, extensionCache);
            }
            if (!extensionCache.containsKey(broadcast)) {
                extensionCache.put(broadcast, new BroadcastEntry(broadcast, extra));
                return true;
            } else {
                BroadcastEntry entry = extensionCache.get(broadcast);
                return entry.update(extra);
            }
        }
    }

    /**
     * Copies every entry of another cache into this one, replacing entries with the same names
     */
    public void merge(BroadcastCache data) {
        synchronized (TAG) {
            for (String extension : data.keySet()) {
                HashMap<String, BroadcastEntry> extensionCache = get(extension);
                if (extensionCache == null) {
                    extensionCache = new HashMap<>();
                    put(extension, extensionCache);
                }
                // Entries are copied into this cache's own inner map, so later changes to data's
                // inner maps do not show here, though the BroadcastEntry objects are shared
                // references.
                extensionCache.putAll(data.get(extension));
            }
        }
    }
}
