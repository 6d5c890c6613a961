/*
 * Serves values from an ordered list of config groups, each built from a RemoteConfig string array
 * thinned by a stride and an offset. A shared index marks the current group. getCurrentValue
 * returns that group's sticky random pick, advance moves on and forces a fresh pick, and reset
 * goes back to the first group. Picks and removed values survive reset. Public methods lock the
 * instance, and each ConfigGroup locks itself around its list.
 */
package org.lansaza.lib.remoteconfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Random;

import org.lansaza.lib.AppLog;

public class RemoteConfigGroups implements RemoteConfigSource {

    private static final String TAG = AppLog.tagFor(RemoteConfigGroups.class);
    private final ConfigGroup[] groups;
    /**
     * Stays between 0 and groups.length - 1. With no groups it stays 0, so getCurrentValue returns
     * null and getGroupId returns an empty string.
     */
    private int currentIndex = 0;

    private RemoteConfigGroups(Builder builder) {
        groups = builder.groups.toArray(new ConfigGroup[0]);
    }

    /**
     * Advances to next batch!
     *
     * @param skipCurrent If true, current value will not be picked up again
     * @return The first value of next batch or null if groups exhausted
     */
    @Nullable
    @Override
    public String advance(boolean skipCurrent) {
        synchronized (this) {
            // skipCurrent drops the current group's pick from its list even when advance then
            // returns null at the last group.
            if (skipCurrent && currentIndex < groups.length) {
                groups[currentIndex].clearCurrentValue();
            }

            // At the last group the index does not move, so every later call returns null until
            // reset.
            if (currentIndex >= groups.length -1) {
                return null;
            }

            // forceNew makes the next group pick again; it gives null once all of that group's
            // values have been removed.
            return groups[++currentIndex].pickValue(true);
        }
    }

    /**
     * Returns a value from current batch.
     * <p>
     * Track current batch through {@link #getGroupId()}
     *
     * @return The value of current batch or null if all groups are exhausted
     */
    @Nullable
    @Override
    public String getCurrentValue() {
        synchronized (this) {
            if (currentIndex >= groups.length) {
                return null;
            }
            return groups[currentIndex].pickValue(false);
        }
    }

    /**
     * Returns current batch ID
     *
     * @return Current batch ID
     */
    @NonNull
    @Override
    public String getGroupId() {
        synchronized (this) {
            if (currentIndex >= groups.length) {
                return "";
            }
            return groups[currentIndex].getGroupId();
        }
    }

    @Override
    public void reset() {
        synchronized (this) {
            currentIndex = 0;
        }
    }

    public static class Builder {

        private final ArrayList<ConfigGroup> groups = new ArrayList<>();
        private final RemoteConfig provider;

        public Builder(RemoteConfig provider) {
            this.provider = provider;
        }

        public Builder addGroup(String configName, String groupName) {
            return addGroupWithRange(configName, groupName, 0, 0);
        }

        /**
         * every is how many entries are skipped between kept ones, and offset is the first kept
         * index. For example, 6 values with every 1 and offset 1 keep indices 1, 3 and 5. A group
         * is added only when an entry exists at offset, so each group starts non-empty.
         */
        public Builder addGroupWithRange(String configName, String groupId, int every, int offset) {
            String[] values = provider.getStringArray(configName);
            if (values.length > offset) {
                ConfigGroup group = new ConfigGroup(groupId, values, every, offset);
                group.size();
                groups.add(group);
            }
            return this;
        }

        public RemoteConfigGroups build() {
            return new RemoteConfigGroups(this);
        }
    }

    private static class ConfigGroup {

        private final String groupId;
        private final ArrayList<String> values = new ArrayList<>();
        private final Random random = new Random();
        private String currentValue;

        private ConfigGroup(String groupId, String[] values, int every, int offset) {
            this.groupId = groupId;
            for (int i = offset; i < values.length; i+=every+1) {
                this.values.add(values[i]);
            }
        }

        /**
         * Removes only the first occurrence of the pick, so a value listed twice in the array can
         * still come back.
         */
        public void clearCurrentValue() {
            synchronized (this) {
                if (currentValue != null) {
                    values.remove(currentValue);
                }
                currentValue = null;
            }
        }

        @Nullable
        public String pickValue(boolean forceNew) {
            synchronized (this) {
                if ((forceNew || currentValue == null) && !values.isEmpty()) {
                    currentValue = values.get(random.nextInt(values.size()));
                }
                return currentValue;
            }
        }

        public String getGroupId() {
            return groupId;
        }

        public int size() {
            return values.size();
        }
    }
}
