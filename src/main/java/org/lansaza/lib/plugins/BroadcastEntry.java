package org.lansaza.lib.plugins;

import com.google.gson.annotations.SerializedName;

/**
 * A variable received by broadcast, with the time it was last set
 */
public class BroadcastEntry {
    @SerializedName("name")
    private final String name;
    @SerializedName("value")
    private String value;
    @SerializedName("timestamp")
    private long timestamp;

    public BroadcastEntry(String name, String value) {
        this.name = name;
        this.value = value;
        this.timestamp = System.currentTimeMillis();
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Sets a new value and refreshes the timestamp, returns true if the value changed
     */
    public boolean update(String value) {
        timestamp = System.currentTimeMillis();
        boolean changed = this.value == null ? value != null : !this.value.equals(value);
        this.value = value;
        return changed;
    }
}
