package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.annotation.Env;
import org.lansaza.lib.brokers.BatteryBroker;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.MusicBroker;
import org.lansaza.lib.brokers.VolumeBroker;
import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

/**
 * Progress sources.
 */
public enum Progress implements LabelProvider
{
    BATTERY,
    H12,
    H24,
    MINS,
    MINS_5,
    @Env({KEnvType.WALLPAPER, KEnvType.LOCKSCREEN, KEnvType.WATCHFACE})
    SECS,
    MUSIC,
    MUSIC_VOLUME,
    CUSTOM;

    /**
     * Update flag each source depends on. MINS and MINS_5 share one flag, and H12 and H24 share
     * another. SECS uses 8, the same value Rotate registers for its second-based clocks. CUSTOM
     * and unlisted sources add 0.
     */
    private long getUsedFlag() {
        if (this == MINS || this == MINS_5) {
            return UpdateFlags.TICK_MINUTE;
        } else if (this == H12 || this == H24) {
            return UpdateFlags.TICK_HOUR;
        } else if (this == SECS) {
          return UpdateFlags.TICK_SECOND;
        } else if (this == MUSIC) {
            return UpdateFlags.MUSIC_PROGRESS;
        } else if (this == MUSIC_VOLUME) {
            return UpdateFlags.VOLUME;
        } else if (this == BATTERY) {
            return UpdateFlags.BATTERY;
        }
        return 0L;
    }

    /**
     * Turns a zero reading into the full count, so the start of each cycle shows full rather than
     * empty.
     */
    private int replaceIfZero(int value, int replace) {
        return value == 0 ? replace : value;
    }

    /**
     * Get the progress level for the passed {@link KContext}.
     * <p>
     * The method will query the correct time or {@link MusicBroker} when needed.
     *
     * @param kContext
     * the kContext
     * @param customSource
     * The custom source when type is set to CUSTOM
     * @return The progress level
     */
    public float getLevel(KContext kContext, float customSource) {
        switch (this) {
            case MINS:
                // Minute 0 reads as 60, so the range is 1 to 60.
                return replaceIfZero(kContext.getNow().getMinuteOfHour(),60);
            case MINS_5:
                // Integer division: minute 37 gives 7, and minutes 0 to 4 give 12.
                return replaceIfZero(kContext.getNow().getMinuteOfHour() / 5, 12);
            case BATTERY:
                BatteryBroker battery = (BatteryBroker) kContext.getBroker(BrokerType.BATTERY);
                return battery.getLastSample().getPercentage(battery.getCurrentLevel());
            case H12:
                // Hours 0 and 12 both read as 12; hour 15 reads as 3.
                return replaceIfZero(kContext.getNow().getHourOfDay() % 12, 12);
            case H24:
                return replaceIfZero(kContext.getNow().getHourOfDay(),24);
            case SECS:
                return replaceIfZero(kContext.getNow().getSecondOfMinute(),60);
            case MUSIC:
                MusicBroker mb = (MusicBroker) kContext.getBroker(BrokerType.MUSIC);
                // Percentage of duration reached: position 30000 of duration 120000 gives 25. A
                // missing broker or a zero duration gives 0.
                return mb != null && mb.getDuration() > 0
                    ? (100 / (float)mb.getDuration()) * mb.getPosition()
                    : 0;
            case MUSIC_VOLUME:
                VolumeBroker vb = (VolumeBroker) kContext.getBroker(BrokerType.VOLUME);
                return vb != null
                    ? vb.getVolumePercent(VolumeStream.MEDIA.getMainStreamType())
                    : 0;
            default:
                // CUSTOM and any constant not listed above pass the caller's value through
                // unchanged.
                return customSource;
        }
    }


    /**
     * Get the numeric count when applies.
     *
     * @param defaultSize
     * The default value
     * @return The value
     */
    public int getSplitCount(int defaultSize) {
        // For the time sources the count equals the largest value getLevel returns. Other unlisted
        // sources use the caller's default.
        switch(this) {
            case MINS:
            case SECS:
                return 60;
            case MINS_5:
                return 12;
            case H24:
                return 24;
            case H12:
                return 12;
            case MUSIC:
                return 100;
            case MUSIC_VOLUME:
                return 100;
            case BATTERY:
                return 100;
            default:
                return defaultSize;
        }
    }


    /**
     * Used to get the flags associated to the current value of {@link Progress}.
     *
     * @param updateFlags
     * The {@link UpdateFlags}
     */
    public void getUsedFlags(UpdateFlags updateFlags) {
        // Adds to the passed flags and returns nothing.
        updateFlags.addFlags(getUsedFlag());
    }

    /**
     * Return true if the value is set to {@link #CUSTOM}
     */
    public boolean isCustom() {
        return this == CUSTOM;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }

    /**
     * Check if the current value of {@link Progress} requires redraw in the passed
     * {@link UpdateFlags}
     *
     * @param updateFlags
     * the {@link UpdateFlags}
     * @return true if a redraw is needed
     */
    public boolean needsUpdate(UpdateFlags updateFlags) {
        // The Long.MIN_VALUE flag forces an update for every source, CUSTOM included.
        return updateFlags.hasFlag(Long.MIN_VALUE) || updateFlags.hasFlag(getUsedFlag());
    }

}
