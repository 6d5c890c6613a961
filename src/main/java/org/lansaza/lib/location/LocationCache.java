/*
 * Keeps up to four LocationData slots, serialised by Gson as locations, and drives their refresh.
 * getLocation creates or replaces a slot whenever it no longer matches the configured
 * LocationOption. updateFromLocation feeds device fixes into slot 0, and setLocation swaps better
 * data into an existing slot. refreshLocations then fetches address, weather and air quality for
 * each slot with coordinates. Slot changes lock on the static TAG, so they are serialised across
 * all instances.
 */
package org.lansaza.lib.location;

import android.content.Context;
import android.location.Location;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import org.lansaza.config.BuildEnv;
import org.lansaza.config.WeatherConfig;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppPrefs;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.UpdateReceiver;
import org.lansaza.lib.aqi.AqException;
import org.lansaza.lib.extensions.ContextExtensionsKt;
import org.lansaza.lib.options.LocationOption;
import org.lansaza.lib.remoteconfig.RemoteConfigValues;
import org.lansaza.lib.weather.WeatherException;

public class LocationCache {
    private static final String TAG = AppLog.tagFor(LocationCache.class);
    public static final int MAX_LOCATIONS = 4;

    @SerializedName("locations")
    private final LocationData mLocations[] = new LocationData[MAX_LOCATIONS];

    /**
     * Returns slot n, first replacing it with a fresh LocationData when it is empty or no longer
     * matches the configured option. A manual option gets its coordinates and time zone at once; a
     * real-location slot is left for device fixes. n must lie in 0 to 3, because the array is
     * indexed without a bound check.
     */
    public LocationData getLocation(Context context, int n) {
        LocationOption option = WeatherConfig.Companion.getInstance(context).getLocation(n);
        synchronized (TAG) {
            if (mLocations[n] == null || !mLocations[n].matchesOptions(option)) {
                LocationData first = mLocations[n];
                mLocations[n] = new LocationData(option.isRealLocation());
                // In debug builds the new Exception records the call stack for each rebuilt slot
                // other than 0.
                if (BuildEnv.isDebugBuild() && n != 0 ) {
                    AppLog.infoArgs(TAG, "Created new location", new Exception());
                }
                if (!option.isRealLocation()) {
                    mLocations[n].setManual(option.getLatitude(), option.getLongitude(), option.getTimeZoneId());
                }
            }
            return mLocations[n];
        }
    }

    /**
     * Has no bounds check of its own; setLocation tests the range before calling it.
     */
    public boolean hasLocation(int n) {
        return mLocations[n] != null;
    }

    /**
     * Only slot 0 takes device fixes, and only when it tracks the real location and the fix
     * differs from what it holds; a null fix or a manual slot 0 gives false. The getLocation call
     * may create slot 0 first.
     */
    public boolean updateFromLocation(Context context, @Nullable Location location) {
        LocationData l = getLocation(context,0);
        if (location != null) {
            if (l.isRealLocation() && !l.matchesLocation(location)) {
                l.updateFromLocation(location);
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces slot n only when the new data is complete, n is in range, the slot already exists,
     * the data differs from a complete old value and isBetterThan the old one. It never fills an
     * empty slot, and it returns true only on replacement.
     */
    public boolean setLocation(int n, LocationData locationData) {
        if (!locationData.isComplete()) {
            return false;
        }
        synchronized (TAG) {
            if (n < 0 || n >= mLocations.length || !hasLocation(n)) {
                return false;
            }
            LocationData old = mLocations[n];
            if (old != null && old.isComplete() && old.equals(locationData)) {
                AppLog.info(TAG, "Location data not changed, ignoring: " + n);
                return false;
            }
            if (!locationData.isBetterThan(old)) {
                AppLog.info(TAG, "Location data is no better, ignoring: " + n);
                return false;
            }
            AppLog.info(TAG, "Location data changed, updating: " + n);
            mLocations[n] = locationData;
            return true;
        }
    }


    /**
     * Refreshes every slot with the default frequency and continueOnError set, so step failures
     * are only logged; the catch covers the checked exceptions that refreshLocations declares.
     */
    public void refresh(Context context, RemoteConfigValues remoteConfigValues, boolean forceRefresh, UpdateFlags flags) {
        try {
            refreshLocations(context, remoteConfigValues, forceRefresh, flags, 0, -1, true);
        } catch (AqException | WeatherException | LocationException e) {
            AppLog.warningWithThrowable(TAG, "Unable to refresh weather", e);
        }
    }

    public void refreshLocations(Context context, RemoteConfigValues remoteConfigValues, boolean forceRefresh, UpdateFlags flags, long updateWeatherFreqMin, int locIndex, boolean continueOnError) throws AqException, WeatherException, LocationException {
        AppPrefs prefs = AppPrefs.getInstance(context);
        UpdateFlags appFlags = prefs.getPresetFlags();
        // Use default weather update frequency if none was set.
        if (updateWeatherFreqMin <= 0) {
            // 15 minutes with the weather preset, otherwise 10080 minutes, which is seven days.
            updateWeatherFreqMin = appFlags.isWeather() ? 15 : 10080;
        }

        // Check if connected
        if (!ContextExtensionsKt.isNetworkAvailable(context)) {
            AppLog.warning(TAG, "Network not available, skipping update");
            UpdateReceiver.sendNetworkMissing(context, "location", forceRefresh);
            // Without a network no slot is fetched; the broadcast reports the skip instead.
            return;
        }

        for (int i = 0; i < mLocations.length; i++) {
            // Empty slots are skipped, and a locIndex of 0 or more limits the pass to that one
            // slot: 2 refreshes only slot 2, and -1 refreshes all of them.
            if (!hasLocation(i) || (locIndex >= 0 && locIndex != i)) {
                continue;
            }
            if (mLocations[i].hasCoordinates()) {
                // Address, weather and air quality each have their own try, so with
                // continueOnError a failure is logged and the next step still runs; without it,
                // the first failure ends the whole pass.
                try {
                    mLocations[i].fetchAddress(context, remoteConfigValues, forceRefresh, flags);
                } catch (LocationException e) {
                    AppLog.warningWithThrowable(TAG, "Unable to refresh address", e);
                    if (!continueOnError) {
                        throw e;
                    }
                }
                try {
                    mLocations[i].fetchWeather(context, remoteConfigValues, forceRefresh, flags, updateWeatherFreqMin);
                } catch (WeatherException e) {
                    AppLog.warningWithThrowable(TAG, "Unable to refresh weather", e);
                    if (!continueOnError) {
                        throw e;
                    }
                }
                try {
                    mLocations[i].fetchAirQuality(context, remoteConfigValues, forceRefresh, flags, updateWeatherFreqMin);
                } catch (AqException e) {
                    AppLog.warningWithThrowable(TAG, "Unable to refresh air quality", e);
                    if (!continueOnError) {
                        throw e;
                    }
                }
            } else {
                AppLog.warning(TAG, "Location " + i + "(" + mLocations[i] + ") invalid, ignoring");
            }
        }
    }

}
