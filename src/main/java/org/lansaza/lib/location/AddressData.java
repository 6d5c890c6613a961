/*
 * Holds one reverse-geocoded address for a coordinate pair; Gson persists it through the
 * SerializedName fields, and it moves between components as a Parcelable. fetchAddress fills every
 * field from the configured ReverseGeocoderSource and stamps lastUpdate. isAddressUpdateNeeded
 * later weighs that stamp, the distance to a new LocationData and the stored source name to decide
 * whether another fetch is due.
 */
package org.lansaza.lib.location;

import android.content.Context;
import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.config.WeatherConfig;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppPrefs;
import org.lansaza.lib.geocode.AddressFormatter;
import org.lansaza.lib.options.ReverseGeocoderSource;
import org.lansaza.lib.remoteconfig.RemoteConfigValues;
import org.lansaza.lib.utils.UnitHelper;

/**
 * Container for location address
 *
 */
public class AddressData implements Parcelable {
    private static final String TAG = AppLog.tagFor(AddressData.class);

    /**
     * Wall-clock epoch milliseconds of the last successful fetchAddress; stays 0 until then.
     */
    @SerializedName("last_update")
    private long lastUpdate = 0;

    @SerializedName("latitude")
    private double latitude = 0;

    @SerializedName("longitude")
    private double longitude = 0;

    @SerializedName("country")
    private String country = "";

    @SerializedName("country_code")
    private String countryCode = "";

    @SerializedName("postal_code")
    private String postalCode = "";

    @SerializedName("admin_area")
    private String adminArea = "";

    @SerializedName("locality")
    private String locality = "";

    @SerializedName("sub_locality")
    private String subLocality = "";

    @SerializedName("address")
    private String address = "";

    /**
     * Enum name of the ReverseGeocoderSource that produced the text fields; empty until the first
     * fetch.
     */
    @SerializedName("source")
    private String source = "";

    /**
     * Leaves every field at its default of zero or empty string; Gson can use this no-argument
     * constructor before filling the fields.
     */
    protected AddressData() {

    }

    /**
     * Reads in exactly the order writeToParcel writes, with subLocality last rather than in
     * declaration order; changing either side alone shifts every later string into the wrong
     * field.
     */
    protected AddressData(Parcel in) {
        lastUpdate = in.readLong();
        latitude = in.readDouble();
        longitude = in.readDouble();
        country = in.readString();
        countryCode = in.readString();
        postalCode = in.readString();
        adminArea = in.readString();
        locality = in.readString();
        address = in.readString();
        source = in.readString();
        subLocality = in.readString();
    }

    /**
     * Android Address getters may return null; this maps that to the empty string the fields
     * default to.
     */
    private static String emptyIfNull(@Nullable String in) {
        return in != null ? in : "";
    }

    public String getAddress() {
        return address;
    }

    public String getAdminArea() {
        return adminArea;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * lastUpdate is an instant, so the result is the same moment shown in timeZone; before any
     * fetch it is the Unix epoch.
     */
    public DateTime getLastUpdate(DateTimeZone timeZone) {
        return new DateTime(lastUpdate, DateTimeZone.UTC).withZone(timeZone);
    }

    /**
     * Only exact latitude and longitude matter; text fields, source and timestamp are ignored, so
     * a re-geocoded address at the same point still counts as equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof AddressData) {
            AddressData data = (AddressData) obj;
            return latitude == data.latitude && longitude == data.longitude;
        }
        return false;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocality() {
        return locality;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getSubLocality() {
        return subLocality;
    }

    public boolean hasCountry() {
        return country != null && !country.isEmpty();
    }

    /**
     * An update is due when the refresh interval has elapsed and the point has moved more than the
     * factor in km, or when the configured geocoder differs from the recorded one. Example:
     * interval 30 min and factor 1.0, with the last fetch 45 min ago; a move of 2.5 km gives true,
     * and a move of 0.5 km gives false unless the source changed. A never-fetched instance has an
     * empty source, which no enum name equals, so it always updates.
     */
    protected boolean isAddressUpdateNeeded(Context context, LocationData locationData) {
        AppPrefs prefs = AppPrefs.getInstance(context);
        long refreshIntervalMs = prefs.getRefreshIntervalMs();
        float refreshIntervalFactor = prefs.getRefreshIntervalFactor();
        long lastRefresh = System.currentTimeMillis() - lastUpdate;
        double delta = UnitHelper.distanceKm(this.getLatitude(), locationData.getLatitude(),
                this.getLongitude(), locationData.getLongitude());
        ReverseGeocoderSource reverseGeocoderSource = WeatherConfig.Companion.getInstance(context).getReverseGeocoderSource();
        boolean update = (lastRefresh > refreshIntervalMs && delta > refreshIntervalFactor) ||
                !reverseGeocoderSource.name().equals(source);
        // Minutes come from integer division, so 2,700,000 ms logs as 45; the level rises to INFO
        // only when an update is due.
        AppLog.printLog(update ? Log.INFO : Log.DEBUG, TAG, String.format(Locale.US,
                "Address update: %b src:%s!=%s [delta %dm>%dm AND dst %f>%fkm]",
                update, reverseGeocoderSource, source,
                lastRefresh / 1000 / 60,
                refreshIntervalMs / 1000 / 60,
                delta,
                refreshIntervalFactor
        ), null);
        return update;
    }

    /**
     * Reverse-geocodes the coordinates of locationData with the configured source, then copies the
     * result into this object. Each failure throws LocationException before any field is written,
     * so a failed call leaves the previous address intact; on success it returns true.
     */
    protected boolean fetchAddress(Context context, RemoteConfigValues remoteConfigValues, LocationData locationData) throws LocationException {
        long ts = System.currentTimeMillis();
        double latitude = locationData.getLatitude();
        double longitude = locationData.getLongitude();
        ReverseGeocoderSource reverseGeocoderSource = WeatherConfig.Companion.getInstance(context).getReverseGeocoderSource();
        Address address;
        try {
            address = AddressFormatter.reverseGeocode(context, remoteConfigValues, latitude, longitude, reverseGeocoderSource);
        } catch (IllegalArgumentException e) {
            throw new LocationException(e.getMessage());
        }

        if (address == null) {
            throw new LocationException("Geocoder returned an empty address for: " + locationData);
        }

        this.latitude = latitude;
        this.longitude = longitude;
        this.source = reverseGeocoderSource.name();
        this.country = emptyIfNull(address.getCountryName());
        this.countryCode = emptyIfNull(address.getCountryCode());
        this.postalCode = emptyIfNull(address.getPostalCode());
        this.address = emptyIfNull(address.getAddressLine(0));
        this.adminArea = emptyIfNull(address.getAdminArea());
        this.locality = AddressFormatter.getLocalityName(address);
        this.subLocality = AddressFormatter.getDisplayLocality(address);
        this.lastUpdate = System.currentTimeMillis();
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString and readString carry null as null, so a null field survives the round trip
        // unchanged.
        dest.writeLong(lastUpdate);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(country);
        dest.writeString(countryCode);
        dest.writeString(postalCode);
        dest.writeString(adminArea);
        dest.writeString(locality);
        dest.writeString(address);
        dest.writeString(source);
        dest.writeString(subLocality);
    }

    /**
     * Parcelable requires this static CREATOR; it rebuilds an instance through the Parcel
     * constructor.
     */
    public static final Creator<AddressData> CREATOR = new Creator<AddressData>() {
        @Override
        public AddressData createFromParcel(Parcel in) {
            return new AddressData(in);
        }

        @Override
        public AddressData[] newArray(int size) {
            return new AddressData[size];
        }
    };
}
