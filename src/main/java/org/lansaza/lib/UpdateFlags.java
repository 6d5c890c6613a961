/*
 * Keeps a set of update reasons as bits in one long, with named bit constants and immutable preset
 * instances for common sets. Mutable instances are built by constructors or parsed from JSON,
 * combined with addAll and removeAll, and written back with toJson; preset instances throw on any
 * change. The sign bit ALL makes every flag query succeed. markChanges compares the current time
 * with the last tick and adds the tick, music progress and ALL bits that the clock change calls
 * for, while the query helpers group bits into needs such as location or refresh.
 */
package org.lansaza.lib;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.MusicBroker;

public class UpdateFlags {

    /**
     * The sign bit; any instance holding it answers true to every hasFlag call.
     */
    public static final long ALL = Long.MIN_VALUE;
    /**
     * Each constant below is a single power of two, so constants can be combined with | and tested
     * with &.
     */
    public static final long OFFSET = 2L;
    public static final long GYRO = 8192L;
    public static final long TICK_SECOND = 8L;
    public static final long TICK_MINUTE = 16L;
    public static final long TICK_HOUR = 32L;
    public static final long BATTERY = 256L;
    public static final long LOCATION = 64L;
    public static final long WEATHER = 128L;
    public static final long SIGNAL = 512L;
    public static final long CONNECTION = 1024L;
    public static final long CONTENT_BITMAP = 2048L;
    public static final long CONTENT_TEXT = 4096L;
    public static final long MUSIC_STATUS = 16384L;
    public static final long MUSIC_COVER = 32768L;
    public static final long MUSIC_PROGRESS = 65536L;
    public static final long BROADCAST = 131072L;

    public static final long SCREEN = 262144L;
    public static final long VISIBILITY = 524288L;
    public static final long GLOBAL = 1048576L;
    public static final long NOTIFICATIONS = 2097152L;
    public static final long FITNESS = 4194304L;
    public static final long SETTINGS = 8388608L;
    public static final long BIT_24 = 16777216L;
    public static final long SHELL = 33554432L;
    public static final long CALENDAR = 67108864L;
    public static final long CALENDAR_COPY = 67108864L;
    public static final long VOLUME = 134217728L;
    public static final long TIMEZONE = 268435456L;
    public static final long PALETTE = 536870912L;
    public static final long AQI = 1073741824L;
    public static final long BIT_31 = 2147483648L;
    public static final long BIT_32 = 4294967296L;
    public static final long VISUALIZER = 8589934592L;
    public static final long COMPLICATIONS = 17179869184L;

    private static final String TAG = AppLog.tagFor(UpdateFlags.class);

    /**
     * Shared presets are built immutable, so they can be merged into other instances but throw if
     * changed themselves.
     */
    public static final UpdateFlags PRESET_ALL = new UpdateFlags(Long.MIN_VALUE, false);
    public static final UpdateFlags PRESET_TICK_HOUR = new UpdateFlags(TICK_HOUR, false);
    public static final UpdateFlags PRESET_GYRO = new UpdateFlags(GYRO, false);
    public static final UpdateFlags PRESET_BATTERY = new UpdateFlags(BATTERY, false);
    public static final UpdateFlags PRESET_FITNESS = new UpdateFlags(FITNESS, false);
    public static final UpdateFlags PRESET_LOCATION = new UpdateFlags(LOCATION, false);
    public static final UpdateFlags PRESET_MUSIC_COVER = new UpdateFlags(MUSIC_COVER, false);
    public static final UpdateFlags PRESET_CONTENT_BITMAP = new UpdateFlags(CONTENT_BITMAP, false);
    public static final UpdateFlags PRESET_CONTENT_TEXT = new UpdateFlags(CONTENT_TEXT, false);
    // MUSIC_STATUS | MUSIC_PROGRESS
    public static final UpdateFlags PRESET_MUSIC_PROGRESS_STATUS = new UpdateFlags(MUSIC_STATUS | MUSIC_PROGRESS, false);
    public static final UpdateFlags PRESET_MUSIC_PROGRESS = new UpdateFlags(MUSIC_PROGRESS, false);
    public static final UpdateFlags PRESET_SIGNAL = new UpdateFlags(SIGNAL, false);
    public static final UpdateFlags PRESET_BROADCAST = new UpdateFlags(BROADCAST, false);
    public static final UpdateFlags PRESET_OFFSET = new UpdateFlags(OFFSET, false);
    public static final UpdateFlags PRESET_TICK_SECOND = new UpdateFlags(TICK_SECOND, false);
    public static final UpdateFlags PRESET_TICK_MINUTE = new UpdateFlags(TICK_MINUTE, false);
    // SCREEN | OFFSET
    public static final UpdateFlags PRESET_SCREEN_OFFSET = new UpdateFlags(SCREEN | OFFSET, false);
    public static final UpdateFlags PRESET_NOTIFICATIONS = new UpdateFlags(NOTIFICATIONS, false);
    public static final UpdateFlags PRESET_SETTINGS = new UpdateFlags(SETTINGS, false);
    public static final UpdateFlags PRESET_GLOBAL = new UpdateFlags(GLOBAL, false);
    public static final UpdateFlags PRESET_BIT_24 = new UpdateFlags(BIT_24, false);
    public static final UpdateFlags PRESET_SHELL = new UpdateFlags(SHELL, false);
    public static final UpdateFlags PRESET_CALENDAR = new UpdateFlags(CALENDAR, false);
    public static final UpdateFlags PRESET_CALENDAR_COPY = new UpdateFlags(CALENDAR_COPY, false);
    public static final UpdateFlags PRESET_VISIBILITY = new UpdateFlags(VISIBILITY, false);
    public static final UpdateFlags PRESET_VOLUME = new UpdateFlags(VOLUME, false);
    public static final UpdateFlags PRESET_PALETTE = new UpdateFlags(PALETTE, false);
    public static final UpdateFlags PRESET_BIT_31 = new UpdateFlags(BIT_31, false);
    public static final UpdateFlags PRESET_BIT_32 = new UpdateFlags(BIT_32, false);
    public static final UpdateFlags PRESET_VISUALIZER = new UpdateFlags(VISUALIZER, false);
    public static final UpdateFlags PRESET_COMPLICATIONS = new UpdateFlags(COMPLICATIONS, false);
    public static final UpdateFlags PRESET_NONE = new UpdateFlags(0L, false);
    public static final UpdateFlags PRESET_WEATHER = new UpdateFlags(WEATHER, false);

    /**
     * The only serialized field; JSON looks like {"flags":272}.
     */
    @SerializedName("flags")
    private long flags;

    /**
     * Transient, so it is never written to JSON and has no effect on equals or hashCode.
     */
    private final transient boolean mutable;

    public UpdateFlags() {
        flags = 0;
        mutable = true; // mutable instance
    }

    public UpdateFlags(long initialFlags) {
        flags = initialFlags;
        mutable = true;
    }

    private UpdateFlags(long initialFlags, boolean isMutable) {
        flags = initialFlags;
        mutable = isMutable;
    }

    /**
     * Null, empty, malformed or JSON null input all yield a new empty mutable instance; Gson
     * builds parsed objects through the no-argument constructor, so they are mutable too.
     */
    public static
    @androidx.annotation.NonNull
    UpdateFlags parse(@androidx.annotation.Nullable String jsonFlags) {
        if (!StringUtils.isEmpty(jsonFlags)) {
            try {
                UpdateFlags f = AppUtils.getGson().fromJson(jsonFlags, UpdateFlags.class);
                if (f != null) {
                    return f;
                }
            } catch (Exception ignored) {

            }
        }
        return new UpdateFlags();
    }

    /**
     * Bits are ORed in, so adding bits already set changes nothing; returns this for chaining.
     */
    public UpdateFlags addFlags(long newFlags) {
        if (mutable) {
            flags |= newFlags;
        } else {
            throw new IllegalStateException("Cannot add flags to an immutable instance");
        }
        return this;
    }

    /**
     * Throws the same IllegalStateException as addFlags when this instance is immutable.
     */
    public UpdateFlags addAll(UpdateFlags flags) {
        addFlags(flags.flags);
        return this;
    }

    /**
     * Adds to this instance the bits caused by the clock moving from lastTick to now; currentFlags
     * only decides whether music progress is wanted.
     */
    public void markChanges(Context context, UpdateFlags currentFlags, DateTime now, DateTime lastTick) {

        // A missing last tick counts as the epoch, so the first call always adds TICK_SECOND and
        // adds ALL unless now has the same day of year.
        if (lastTick == null) {
            lastTick = new DateTime(0L);
        }

        // Whole-second stamps: 12:00:00.100 and 12:00:00.900 share one second, so nothing is added
        // between them.
        long tSs = now.getMillis() / 1000; // Time Second stamp
        long lSs = lastTick.getMillis() / 1000; // Last Second Stamp
        if (tSs != lSs) {
            addFlags(TICK_SECOND);

            // The music broker is only asked about playback when the current flags want progress
            // updates.
            if (currentFlags.hasFlag(MUSIC_PROGRESS) && ((MusicBroker) BrokerManager.getInstance(context)
                    .getService(BrokerType.MUSIC)).isPlaying()) {
                addFlags(MUSIC_PROGRESS);
            }

            // A day change or a time-zone change marks everything; only otherwise are minute and
            // hour compared.
            if (now.getDayOfYear() != lastTick.getDayOfYear()) {
                addFlags(ALL);
            } else if (!now.getZone().getID().equals(lastTick.getZone().getID())) {
                addFlags(ALL);
            } else {
                // Checked independently, so moving from 10:59 to 11:00 adds both TICK_MINUTE and
                // TICK_HOUR.
                if (now.getMinuteOfHour() != lastTick.getMinuteOfHour()) {
                    addFlags(TICK_MINUTE);
                }
                if (now.getHourOfDay() != lastTick.getHourOfDay()) {
                    addFlags(TICK_HOUR);
                }
            }
        }
    }

    /**
     * Like the other changers, allowed only on mutable instances.
     */
    public void clear() {
        if (mutable) {
            flags = 0;
        } else {
            throw new IllegalStateException("Cannot clear flags of an immutable instance");
        }
    }

    /**
     * With ALL set this is true even for a flag of 0.
     */
    public boolean hasFlag(long flag) {
        if ((flags & ALL) == ALL) {
            return true;
        }
        // Every bit of flag must be present: flags 16 tested against
        // PRESET_MUSIC_PROGRESS_STATUS's bits is false unless both music bits are set.
        return flags != 0 && flag != 0 && (flags & flag) == flag;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UpdateFlags) {
            return flags == ((UpdateFlags) o).flags;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits onto the low 32 so flags above bit 31 still affect the hash.
        return (int) (flags ^ (flags >>> 32));
    }

    /**
     * Answers whether the two sets share any reason to update; null matches only when this
     * instance has ALL.
     */
    public boolean matches(@androidx.annotation.Nullable UpdateFlags flags) {
        if (hasFlag(ALL)) {
            return true;
        }
        if (flags == null) {
            return false;
        }
        // a non-empty instance matches flags that have ALL set
        if (!isEmpty() && flags.hasFlag(ALL)) {
            return true;
        }
        // For example, 16 against 272 shares bit 16, so the result is true; 8 against 272 shares
        // nothing and is false.
        return (this.flags & flags.flags) != 0;
    }

    public long getFlags() {
        return flags;
    }

    public boolean isAirQuality() {
        return hasFlag(AQI);
    }

    /**
     * Weather and air quality count as needing location even without the LOCATION bit.
     */
    public boolean needsLocation() {
        return hasFlag(LOCATION) || isWeather() || isAirQuality();
    }

    public boolean isTicking() {
        return hasFlag(TICK_SECOND)
                || hasFlag(TICK_MINUTE)
                || hasFlag(TICK_HOUR);
    }

    /**
     * True when any listed bit is set, or when ALL is set.
     */
    public boolean needsRefresh() {
        return hasFlag(UpdateFlags.TICK_MINUTE) ||
                hasFlag(UpdateFlags.TICK_HOUR) ||
                hasFlag(UpdateFlags.BATTERY) ||
                hasFlag(UpdateFlags.MUSIC_STATUS) ||
                hasFlag(UpdateFlags.CONNECTION) ||
                hasFlag(UpdateFlags.BROADCAST) ||
                hasFlag(UpdateFlags.GLOBAL) ||
                hasFlag(UpdateFlags.BIT_24) ||
                hasFlag(UpdateFlags.VOLUME) ||
                hasFlag(UpdateFlags.SCREEN) ||
                hasFlag(UpdateFlags.CALENDAR_COPY) ||
                hasFlag(UpdateFlags.NOTIFICATIONS);
    }

    public boolean isWeather() {
        return hasFlag(WEATHER);
    }

    public boolean isEmpty() {
        return flags == 0;
    }

    /**
     * Only visualizer, gyro and offset bits may be set; GYRO|OFFSET (8194) is basic, adding
     * TICK_SECOND makes it not basic, and ALL is never basic.
     */
    public boolean isBasic() {
        if (isEmpty()) {
            return true;
        }
        long NOT_BASIC_FLAGS = ~(VISUALIZER | GYRO | OFFSET);
        return (flags & NOT_BASIC_FLAGS) == 0;
    }

    /**
     * Clears every bit set in the argument; throws on immutable instances.
     */
    public UpdateFlags removeAll(UpdateFlags updateFlags) {
        removeFlags(updateFlags.flags);
        return this;
    }

    /**
     * Clears the bits in mask with AND NOT; bits outside the mask stay untouched.
     */
    public void removeFlags(long mask) {
        if (mutable) {
            flags = flags & ~mask;
        } else {
            throw new IllegalStateException("Cannot add flags to an immutable instance");
        }
    }

    /**
     * Produces the form that parse reads back.
     */
    public String toJson() {
        return AppUtils.getGson().toJson(this);
    }

    @Override
    @androidx.annotation.NonNull
    public String toString() {
        // Zero prints a single space and ALL prints "ALL "; otherwise named bits are listed in a
        // fixed order and the trailing space is trimmed, and BIT_24, BIT_31 and BIT_32 have no
        // name here.
        if (flags == 0) {
            return " ";
        }
        if (hasFlag(ALL)) {
            return "ALL ";
        }
        StringBuilder sb = new StringBuilder();
        if (hasFlag(OFFSET)) {
            sb.append("OFFSET ");
        }
        if (hasFlag(GYRO)) {
            sb.append("GYRO ");
        }
        if (hasFlag(TICK_SECOND)) {
            sb.append("TICK_SECOND ");
        }
        if (hasFlag(TICK_MINUTE)) {
            sb.append("TICK_MINUTE ");
        }
        if (hasFlag(TICK_HOUR)) {
            sb.append("TICK_HOUR ");
        }
        if (hasFlag(BATTERY)) {
            sb.append("BATTERY ");
        }
        if (hasFlag(LOCATION)) {
            sb.append("LOCATION ");
        }
        if (hasFlag(WEATHER)) {
            sb.append("WEATHER ");
        }
        if (hasFlag(SIGNAL)) {
            sb.append("SIGNAL ");
        }
        if (hasFlag(CONNECTION)) {
            sb.append("CONNECTION ");
        }
        if (hasFlag(CONTENT_BITMAP)) {
            sb.append("CONTENT_BITMAP ");
        }
        if (hasFlag(CONTENT_TEXT)) {
            sb.append("CONTENT_TEXT ");
        }
        if (hasFlag(MUSIC_STATUS)) {
            sb.append("MUSIC_STATUS ");
        }
        if (hasFlag(MUSIC_COVER)) {
            sb.append("MUSIC_COVER ");
        }
        if (hasFlag(MUSIC_PROGRESS)) {
            sb.append("MUSIC_PROGRESS ");
        }
        if (hasFlag(BROADCAST)) {
            sb.append("BROADCAST ");
        }
        if (hasFlag(SCREEN)) {
            sb.append("SCREEN ");
        }
        if (hasFlag(VISIBILITY)) {
            sb.append("VISIBILITY ");
        }
        if (hasFlag(GLOBAL)) {
            sb.append("GLOBAL ");
        }
        if (hasFlag(NOTIFICATIONS)) {
            sb.append("NOTIFICATIONS ");
        }
        if (hasFlag(FITNESS)) {
            sb.append("FITNESS ");
        }
        if (hasFlag(SETTINGS)) {
            sb.append("SETTINGS ");
        }
        if (hasFlag(SHELL)) {
            sb.append("SHELL ");
        }
        if (hasFlag(CALENDAR)) {
            sb.append("CALENDAR ");
        }
        if (hasFlag(VOLUME)) {
            sb.append("VOLUME ");
        }
        if (hasFlag(TIMEZONE)) {
            sb.append("TIMEZONE ");
        }
        if (hasFlag(PALETTE)) {
            sb.append("PALETTE ");
        }
        if (hasFlag(AQI)) {
            sb.append("AIR_QUALITY ");
        }
        if (hasFlag(VISUALIZER)) {
            sb.append("VISUALIZER ");
        }
        if (hasFlag(COMPLICATIONS)) {
            sb.append("COMPLICATIONS ");
        }
        return sb.toString().trim();
    }
}
