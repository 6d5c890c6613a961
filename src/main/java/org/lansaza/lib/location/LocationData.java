package org.lansaza.lib.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import kotlin.Unit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.config.LocaleConfig;
import org.lansaza.config.WeatherConfig;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppPrefs;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.analytics.AnalyticsEventBuilder;
import org.lansaza.lib.analytics.RequestEventTracker;
import org.lansaza.lib.aqi.AqData;
import org.lansaza.lib.aqi.AqException;
import org.lansaza.lib.aqi.AqSource;
import org.lansaza.lib.aqi.AqUpdateRequest;
import org.lansaza.lib.options.LocationOption;
import org.lansaza.lib.remoteconfig.RemoteConfigValues;
import org.lansaza.lib.utils.UnitHelper;
import org.lansaza.lib.weather.WeatherData;
import org.lansaza.lib.weather.WeatherException;

/**
 * Class that represents a set of location related data, including: latitude/longitude coordinates,
 * altitude, address, weather information, air quality, time zone and other settings.
 */
public class LocationData implements Parcelable {

    private static final String TAG = AppLog.tagFor(LocationData.class);

    /**
     * Unmarshalling must go through the Parcel constructor, which reads the fields back in the
     * same order writeToParcel() wrote them.
     */
    public static final Creator<LocationData> CREATOR = new Creator<LocationData>() {
        @Override
        public LocationData createFromParcel(Parcel source) {
            return new LocationData(source);
        }

        @Override
        public LocationData[] newArray(int size) {
            return new LocationData[size];
        }
    };

    @SerializedName(value = "bearing")
    private float bearing = 0;
    @SerializedName(value = "address")
    private AddressData address;
    @SerializedName(value = "weather")
    private WeatherData weather;
    @SerializedName(value = "air_quality")
    private AqData airQuality;
    @SerializedName(value = "speed")
    private float speed = 0;
    /**
     * Gson may leave this null, because without a no-argument constructor field initializers do
     * not run and missing keys stay null. matchesOptions() therefore handles a null id.
     */
    @SerializedName("timezone")
    private String timeZoneId = "";
    /**
     * Transient, so it is never serialized. getTimeZone() rebuilds it from timeZoneId on first
     * use.
     */
    private transient DateTimeZone timeZone = null;
    /**
     * Final and set only by the constructors. It is stored in JSON under the key "type".
     */
    @SerializedName(value = "type")
    private final boolean isRealLocation;
    @SerializedName(value = "latitude")
    private double latitude = 0.0;
    @SerializedName(value = "altitude")
    private double altitude = 0.0;
    @SerializedName(value = "longitude")
    private double longitude = 0.0;
    @SerializedName(value = "timestamp")
    private long timestamp = 0;
    @SerializedName(value = "accuracy")
    private float accuracy = 0;
    /**
     * Transient and lazily created in getAstroData(), so parsed or unparcelled instances start
     * without a cache.
     */
    private transient HashMap<Integer, AstroData> astroCache;

    /**
     * Create a new location data object
     * @param isRealLocation true if represents a real GPS location; false if it's user set
     */
    public LocationData(boolean isRealLocation) {
        this.isRealLocation = isRealLocation;
    }

    /**
     * The read order must mirror writeToParcel() exactly. Changing one side without the other
     * shifts every later field. timeZone and astroCache are not parcelled.
     */
    protected LocationData(Parcel in) {
        isRealLocation = in.readByte() != 0;
        latitude = in.readDouble();
        longitude = in.readDouble();
        altitude = in.readDouble();
        accuracy = in.readFloat();
        bearing = in.readFloat();
        speed = in.readFloat();
        address = (AddressData) in.readValue(AddressData.class.getClassLoader());
        weather = (WeatherData) in.readValue(WeatherData.class.getClassLoader());
        airQuality = (AqData) in.readValue(AqData.class.getClassLoader());
        timeZoneId = in.readString();
        timestamp = in.readLong();
    }

    /**
     * Returns null as Unit so it can serve as a Kotlin Function1 body. data must be non-null
     * because isValid() is called on it.
     */
    public static Unit putAirQualityInfo(
            Context context,
            long timeoutMinutes,
            boolean force,
            AqData data,
            Bundle extras) {
        extras.putString("airquality_provider", WeatherConfig.Companion.getInstance(context).getAqSource().toString());
        extras.putString("airquality_flags", Boolean.toString(AppPrefs.getInstance(context).getPresetFlags().isAirQuality()));
        extras.putString("airquality_timeout", timeoutMinutes + "mins");
        extras.putString("airquality_force", Boolean.toString(force));
        extras.putString("airquality_result", data.isValid() ? "VALID" : "ERROR");
        return null;
    }

    /**
     * A null listener is recorded as "NONE". Otherwise the listener's toString() is stored.
     */
    public static Unit putWeatherInfo(
            Context context,
            long timeoutMinutes,
            boolean force,
            UpdateFlags listener,
            Bundle extras) {
        extras.putString("weather_provider", WeatherConfig.Companion.getInstance(context).getSourceId());
        extras.putString("weather_flags", Boolean.toString(AppPrefs.getInstance(context).getPresetFlags().isWeather()));
        extras.putString("weather_timeout", timeoutMinutes + "mins");
        extras.putString("weather_force", Boolean.toString(force));
        String result = listener != null ? listener.toString() : "NONE";
        extras.putString("weather_result", result);
        return null;
    }

    /**
     * Rounds to 4 decimal places, for example 45.123456 -> 451234.56 -> 451235 -> 45.1235. Every
     * stored coordinate goes through this, so the exact == checks in matchesLocation() and
     * matchesOptions() compare like with like.
     */
    private double roundCoordinate(double coordinate) {
        return Math.round(coordinate * 10000) / 10000.;
    }

    /**
     * Parses a json String into a location object
     *
     * @param jsonString the json string
     * @return parsed object, or null if parsing fails
     */
    @Nullable
    public static LocationData fromJson(String jsonString) {
        LocationData data;
        try {
            // Any parse exception is logged together with the raw input and turned into a null
            // return.
            data = AppUtils.getGson().fromJson(jsonString, LocationData.class);
        } catch (Exception ex) {
            AppLog.errorWithThrowable(TAG, "Error parsing location data from json: " + jsonString, ex);
            return null;
        }
        return data;
    }

    /**
     * Update this instance from a Location object, reusing data from previous calls (ie: speed, timestamp)
     * @param location component GPS location
     */
    public void updateFromLocation(Location location) {
        long now = System.currentTimeMillis();

        // Speed is derived only when the fix has none and a previous fix with both coordinates
        // non-zero exists. For example, 0.5 km in 60 s gives 500 / 60 ≈ 8.33 m/s. This must run
        // before latitude, longitude and timestamp are overwritten below, because it reads the
        // previous values.
        if (!location.hasSpeed() && latitude != 0 && longitude != 0 && timestamp != 0) {
            double distanceMeters = UnitHelper.distanceKm(latitude, location.getLatitude(), longitude, location.getLongitude())*1000.;
            double timeSecs = (now - timestamp) / 1000.0;
            speed = (float) (distanceMeters / timeSecs);
        } else {
            speed = location.getSpeed();
        }
        // Optional values the fix lacks keep their previous value rather than being reset.
        altitude = location.hasAltitude() ? location.getAltitude() : altitude;
        accuracy = location.hasAccuracy() ? location.getAccuracy() : accuracy;
        bearing = location.hasBearing() ? location.getBearing() : bearing;
        latitude = roundCoordinate(location.getLatitude());
        longitude = roundCoordinate(location.getLongitude());
        timestamp = now;
    }

    /**
     * Converts this object into a json string
     *
     * @return json string
     */
    public String toJson() {
        return AppUtils.getGson().toJson(this);
    }

    /**
     * Ensures that this object's address data is present and up to date
     * @param context the context
     * @param settings the remote config values to be used
     * @param force if force update is required, false otherwise
     * @param listener update flags to be set when the address changes
     * @throws LocationException If the location has no coordinates or the address update fails
     */
    public void fetchAddress(Context context, RemoteConfigValues settings, boolean force, UpdateFlags listener) throws LocationException {
        if (!hasCoordinates()) {
            throw new LocationException("Location not detected correctly, please enable GPS/Network positioning");
        }
        // getAddress() creates an empty AddressData when none exists, so this never sees null.
        if (force || getAddress().isAddressUpdateNeeded(context, this)) {
            boolean updated = getAddress().fetchAddress(context, settings, this);
            if (updated && listener != null) {
                // Flags are added only when the address actually changed.
                listener.addFlags(UpdateFlags.LOCATION);
            }
        }
    }
    /**
     * Ensures that this object's air quality data is present and up to date
     *
     * @param context the context
     * @param settings the remote config values to be used
     * @param force if force update is required, false otherwise
     * @param listener update flags to be set when the air quality changes
     * @param timeoutMins the update timeout, in minutes
     * @throws AqException If the location has no coordinates or the air quality update fails
     */
    public void fetchAirQuality(Context context, RemoteConfigValues settings, boolean force, UpdateFlags listener, long timeoutMins) throws AqException {
        if (!hasCoordinates()) {
            throw new AqException("Location not detected correctly, please enable GPS/Network positioning");
        }
        // A null airQuality always triggers a fetch, even when force is false.
        if (force || getAirQuality() == null || getAirQuality().needsUpdate(context, this, timeoutMins)) {
            AppPrefs prefs = AppPrefs.getInstance(context);
            if (airQuality != null) {
                // The existing data is stamped before the fetch, so the attempt time is recorded
                // even if the result turns out invalid.
                airQuality.updateLastAttempt(System.currentTimeMillis());
            }
            AqData data = prefs.getAqProvider().fetch(context, settings, new AqUpdateRequest(latitude, longitude, LocaleConfig.Companion.getInstance(context).getLanguageCode()));

            RequestEventTracker tracker = new RequestEventTracker(context, "api_request", "update_air");
            // Tracked for both valid and invalid results.
            tracker.track(new AirQualityExtrasWriter(context, timeoutMins, force, data));

            if (data.isValid()) {
                AppLog.infoArgs(TAG, "AQ Data from %s level %s", data.getSource(), data.getCurrent().getAqLevel());
                AqSource sourceData = WeatherConfig.Companion.getInstance(context).getAqSource();

                new AnalyticsEventBuilder(context, "provider_update")
                        .setItemId(sourceData.label(context))
                        .setGroupId(sourceData.label(context))
                        .setOptIn(true)
                        .send();

                airQuality = data;
                if (listener != null) {
                    listener.addFlags(UpdateFlags.AQI);
                }
            } else if (getAirQuality() == null || !getAirQuality().isValid()){
                airQuality = data;
            }
        }
    }

    /**
     * Ensures that this object's weather data is present and up to date
     *
     * @param context the context
     * @param settings the remote config values to be used
     * @param force if force update is required, false otherwise
     * @param listener update flags to be set when the weather changes
     * @param timeoutMins the update timeout, in minutes
     * @throws WeatherException If the location has no coordinates or the weather update fails
     */
    public void fetchWeather(Context context, RemoteConfigValues settings, boolean force, UpdateFlags listener, long timeoutMins) throws WeatherException {
        if (!hasCoordinates()) {
            throw new WeatherException("Location not detected correctly, please enable GPS/Network positioning");
        }
        // getWeather() lazily creates an empty WeatherData, so a first call always has an object
        // to update.
        if (force || getWeather().isUpdateRequired(context, this, timeoutMins)) {
            boolean updated = getWeather().update(context, settings, this);
            if (updated) {
                if (listener != null) {
                    listener.addFlags(UpdateFlags.WEATHER);
                }

                // Tracked only when the update reported a change.
                RequestEventTracker tracker = new RequestEventTracker(context, "api_request", "update_weather");
                tracker.track(new WeatherExtrasWriter(context, timeoutMins, force, listener));
            }
        }
    }

    /**
     * Returns true if provided location points to the same coordinates as this object
     * @param location the GPS location to be checked
     * @return true  if coordinates are the same, false otherwise
     */
    public boolean matchesLocation(@NonNull Location location) {
        return latitude == roundCoordinate(location.getLatitude()) &&
                longitude == roundCoordinate(location.getLongitude());

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns true if provided LocationOptions point to the same coordinates as this object
     *
     * @param options the location options
     * @return true if coordinates are the same, false otherwise
     */
    public boolean matchesOptions(@NonNull LocationOption options) {
        // Two real locations always match, whatever their coordinates or time zones.
        if (isRealLocation() && options.isRealLocation()) {
            return true;
        }
        if (latitude != roundCoordinate(options.getLatitude()) ||
                longitude != roundCoordinate(options.getLongitude())) {
            return false;
        }
        // null and "" are different here: a null id matches only a null id.
        if (timeZoneId == null && options.getTimeZoneId() == null) {
            return true;
        }
        return timeZoneId != null && timeZoneId.equals(options.getTimeZoneId());

    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o == null) {
            return false;
        } else if (o instanceof LocationData) {
            LocationData d = (LocationData) o;

            if (d.timestamp != timestamp) return false;
            if (d.latitude != latitude) return false;
            if (d.longitude != longitude) return false;
            if (d.altitude != altitude) return false;
            if (d.weather != weather) return false;
            if (d.address != address) return false;
            return d.airQuality == airQuality;
        }
        return false;
    }

    /**
     * Returns the Address data object
     *
     * @return the address data object
     */
    @NonNull
    public AddressData getAddress() {
        if (address == null) {
            address = new AddressData();
        }
        return address;
    }

    /**
     * Returns the Air Quality data object
     *
     * @return the air quality data object, or null if not loaded
     */
    @Nullable
    public AqData getAirQuality() {
        return airQuality;
    }

    /**
     * Returns this location altitude
     *
     * @return the altitude
     */
    public double getAltitude() {
        return altitude;
    }

    /**
     * Calculates and returns Astronomy/Astrology information about the provided DateTime object
     *
     * @param dateTime the DateTime to be evaluated
     * @return AstroData data object
     */
    @SuppressLint("UseSparseArrays")
    public AstroData getAstroData(DateTime dateTime) {
        // Day of year is at most 366, so year*1000 + day is unique per date. For example, day 60
        // of 2024 gives 2024060.
        int key = dateTime.getYear()*1000 + dateTime.getDayOfYear();
        synchronized (TAG) {
            // Lazy initialize
            if (astroCache == null) {
                astroCache = new HashMap<>();
            }
            if (!astroCache.containsKey(key)) {
                astroCache.put(key, new AstroData(dateTime));
            }
            // Called on every access so a cached day follows location or time zone changes.
            // AstroData itself decides whether to recompute.
            Objects.requireNonNull(astroCache.get(key)).updateLocation(this);
        }

        return astroCache.get(key);
    }

    public DateTime getDateTime() {
        // Current time, expressed in this location's time zone.
        return new DateTime(getTimeZone());
    }

    /**
     * Gets the latitude of this location
     * @return latitude
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * Gets the longitude of this location
     * @return longitude
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * Gets the speed reported at this location, in meters/second
     * @return speed
     */
    public float getSpeed() {
        return speed;
    }

    public DateTime toDateTime(DateTimeZone dateTimeZone) {
        // timestamp is in epoch milliseconds.
        return new DateTime(timestamp, DateTimeZone.UTC).withZone(dateTimeZone);
    }

    /**
     * Returns the timezone detected in this location
     *
     * @return the timezone
     */
    public DateTimeZone getTimeZone() {
        // An empty or unparseable id falls back to the device default zone. That fallback is
        // cached until setManual() clears it.
        if (timeZone == null) {
            if (!TextUtils.isEmpty(timeZoneId)) {
                try {
                    timeZone = DateTimeZone.forID(timeZoneId);
                } catch (Exception ex) {
                    AppLog.error(TAG, "Invalid timezone id: " + timeZoneId);
                    timeZone = DateTimeZone.getDefault();
                }
            } else {
                timeZone = DateTimeZone.getDefault();
            }
        }
        return timeZone;
    }

    @NonNull
    @Override
    public String toString() {
        // Locale.US forces '.' as the decimal separator. %f prints six decimals.
        return String.format(Locale.US, "%f/%f", latitude, longitude);
    }

    /**
     * Returns the Weather data object
     *
     * @return the weather data object
     */
    @NonNull
    public WeatherData getWeather() {
        if (weather == null) {
            weather = new WeatherData();
        }
        return weather;
    }

    /**
     * Return true if this LocationData object has all data fully loaded. Ie:
     * - Address Data
     * - Weather Data
     * - GPS Coordinates
     * @return true if has all the data
     */
    public boolean isComplete() {
        // Stricter than hasCoordinates(): here either coordinate being exactly 0 counts as
        // incomplete.
        if (latitude == 0 || longitude == 0) {
            return false;
        }
        if (address == null || !address.hasCountry()) {
            return false;
        }
        return weather != null && weather.isCurrentValid();
    }

    /**
     * Return true if this LocationData has GPS latitude / longitude coordinates
     * @return true if coordinates were detected
     */
    public boolean hasCoordinates() {
        // Missing only when both are exactly 0. A point on the equator or prime meridian still
        // counts.
        return !(latitude == 0 && longitude == 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field by field.
        dest.writeByte((byte) (isRealLocation ? 1 : 0));
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(altitude);
        dest.writeFloat(accuracy);
        dest.writeFloat(bearing);
        dest.writeFloat(speed);
        dest.writeValue(address);
        dest.writeValue(weather);
        dest.writeValue(airQuality);
        dest.writeString(timeZoneId);
        dest.writeLong(timestamp);
    }

    public boolean isRealLocation() {
        return isRealLocation;
    }

    /**
     * Compare this instance with another location object and returns true if this one is better quality
     * @param cmp the LocationData to be compared
     * @return True if better location data, otherwise false if worst or equal
     */
    public boolean isBetterThan(@Nullable LocationData cmp) {
        // Check order matters. An incomplete cmp loses even to an incomplete this. Equal objects
        // never win. Otherwise the newer or equal timestamp wins.
        if (cmp == null) {
            return true;
        }
        if (!cmp.isComplete()) {
            return  true;
        }
        if (!this.isComplete()) {
            return  false;
        }
        if (cmp.equals(this)) {
            return false;
        }
        return this.timestamp >= cmp.timestamp;
    }

    /**
     * Sets location data manually
     * @param latitude the latitude
     * @param longitude the longitude
     * @param timeZoneId the timezone id
     */
    public void setManual(double latitude, double longitude, String timeZoneId) {
        // Resets sensor-derived values to 0. Clearing timeZone forces getTimeZone() to re-resolve
        // the new id.
        this.latitude = roundCoordinate(latitude);
        this.longitude = roundCoordinate(longitude);
        this.altitude = 0;
        this.accuracy = 0;
        this.bearing = 0;
        this.speed = 0;
        this.timeZoneId = timeZoneId;
        this.timeZone = null;
        this.timestamp = System.currentTimeMillis();
    }
}
