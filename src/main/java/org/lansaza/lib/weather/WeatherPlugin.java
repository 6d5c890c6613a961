package org.lansaza.lib.weather;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.serialization.JsonExtensionsKt;

/**
 * Weather plugin abstraction layer
 */
public class WeatherPlugin implements Parcelable {

    private static final String TAG = AppLog.tagFor(WeatherPlugin.class);

    @SerializedName("pkg") private String mPkg;
    @SerializedName("service") private String mService;
    @SerializedName("name") private String mName;
    @SerializedName("settings_activity") private String mSettingsActivity;
    @SerializedName("chance_of_rain") private boolean mHasChanceOfRain;
    @SerializedName("precipitations") private boolean mHasPrecipitations;
    @SerializedName("forecast_days") private int mForecastDays;
    @SerializedName("hourly_forecast_hours") private int mHourlyForecast;
    @SerializedName("hourly_forecast_step") private int mHourlyStep;
    @SerializedName("hidden") private boolean mHidden = false;
    @SerializedName("extra_info") private String mExtraInfo;

    private WeatherPlugin() {
    }

    /**
     * Return a weather plugins from a {@link ResolveInfo}
     *
     * @param pm PackageManager
     * @param info the ResolveInfo of the plugin service
     * @return the weather plugin
     */
    public static WeatherPlugin fromResolveInfo(@NonNull PackageManager pm, @NonNull ResolveInfo info) {
        WeatherPlugin plugin = new WeatherPlugin();
        plugin.mPkg = info.serviceInfo.packageName;
        plugin.mService = info.serviceInfo.name;
        plugin.mName = info.loadLabel(pm).toString();
        plugin.readMetadata(pm, info.serviceInfo.metaData);
        return plugin;
    }

    /**
     * Returns a weather plugin from a {@link ComponentName}
     *
     * @param pm {@link PackageManager}
     * @param component Component name
     *
     * @return the weather plugin
     *
     * @throws PackageManager.NameNotFoundException
     */
    public static WeatherPlugin fromComponent(@NonNull PackageManager pm, @NonNull ComponentName component) throws PackageManager.NameNotFoundException {
        ServiceInfo serviceInfo = pm.getServiceInfo(component, PackageManager.GET_META_DATA);
        WeatherPlugin plugin = new WeatherPlugin();
        plugin.mPkg = serviceInfo.packageName;
        plugin.mService = serviceInfo.name;
        plugin.mName = serviceInfo.loadLabel(pm).toString();
        plugin.readMetadata(pm, serviceInfo.metaData);
        return plugin;
    }

    /**
     * Read needed metadata from {@link Bundle}
     *
     * @param pm PackageManager
     * @param bundle {@link Bundle}
     */
    private void readMetadata(@NonNull PackageManager pm, @Nullable Bundle bundle) {
        if (bundle == null) {
            return;
        }
        mForecastDays = bundle.getInt("forecast_days", 0);
        mHourlyForecast = bundle.getInt("forecast_hourly_hours", 0);
        mHourlyStep = bundle.getInt("forecast_hourly_step", 1);
        mHasChanceOfRain = bundle.getBoolean("rain_chance", false);
        mHasPrecipitations = bundle.getBoolean("rain", false);
        mSettingsActivity = bundle.getString("settings_activity", "");
        mHidden = bundle.getBoolean("hidden", false);
        if (bundle.containsKey("extra_info_res")) {
            try {
                Resources res = pm.getResourcesForApplication(mPkg);
                mExtraInfo = res.getString(bundle.getInt("extra_info_res"));
            } catch (Exception e) {
                AppLog.w(TAG, "Unable to resolve plugin extra info", e);
            }
        } else {
            mExtraInfo = bundle.getString("extra_info", "");
        }
    }

    protected WeatherPlugin(Parcel in) {
        mPkg = in.readString();
        mService = in.readString();
        mForecastDays = in.readInt();
        mHasChanceOfRain = in.readByte() != 0;
        mHasPrecipitations = in.readByte() != 0;
        mHourlyForecast = in.readInt();
        if (in.dataAvail() > 0) {
            mHidden = in.readByte() != 0;
        }
        if (in.dataAvail() > 0) {
            mName = in.readString();
            mSettingsActivity = in.readString();
            mHourlyStep = in.readInt();
            mExtraInfo = in.readString();
        }
    }

    /**
     * Return an instance of the {@link WeatherPlugin} from a json string
     *
     * @param json the JSON string
     * @return WeatherPlugin instance
     */
    public static WeatherPlugin fromJson(@NonNull String json) {
        return JsonExtensionsKt.fromJsonStrict(json, WeatherPlugin.class);
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPkg);
        dest.writeString(mService);
        dest.writeInt(mForecastDays);
        dest.writeByte((byte) (mHasChanceOfRain ? 1 : 0));
        dest.writeByte((byte) (mHasPrecipitations ? 1 : 0));
        dest.writeInt(mHourlyForecast);
        dest.writeByte((byte) (mHidden ? 1 : 0));
        dest.writeString(mName);
        dest.writeString(mSettingsActivity);
        dest.writeInt(mHourlyStep);
        dest.writeString(mExtraInfo);
    }

    public static final Creator<WeatherPlugin> CREATOR = new Creator<WeatherPlugin>() {
        @Override
        public WeatherPlugin createFromParcel(Parcel in) {
            return new WeatherPlugin(in);
        }

        @Override
        public WeatherPlugin[] newArray(int size) {
            return new WeatherPlugin[size];
        }
    };

    /**
     * @return the forecast days this {@link WeatherPlugin} can provide
     */
    public int getForecastDays() {
        return mForecastDays;
    }

    /**
     * @return the hourly forecast hours this {@link WeatherPlugin} can provide
     */
    public int getHourlyForecast() {
        return mHourlyForecast;
    }

    /**
     * @return the hourly forecast step this {@link WeatherPlugin} can provide
     */
    public int getHourlyStep() {
        return mHourlyStep;
    }

    /**
     * @return the component short name (pkg/cls)
     */
    public String getComponentShortName() {
        return getComponent().flattenToShortString();
    }

    /**
     * @return the service name
     */
    public String getName() {
        return mName;
    }

    /**
     * @return the package name
     */
    public String getPackageName() {
        return mPkg;
    }

    /**
     * @return the service class name
     */
    public String getServiceName() {
        return mService;
    }

    /**
     * @return the component name (pkg/cls)
     */
    @NonNull
    public ComponentName getComponent() {
        return ComponentName.unflattenFromString(mPkg + "/" + mService);
    }

    /**
     * @return the settings component name (pkg/cls) or null if not set
     */
    @Nullable
    public ComponentName getSettingsComponent() {
        if (!StringUtils.isEmpty(mSettingsActivity)) {
            return ComponentName.unflattenFromString(mPkg + "/" + mSettingsActivity);
        }
        return null;
    }

    /**
     * @return true if this plugin has chance of rain data
     */
    public boolean hasChanceOfRain() {
        return mHasChanceOfRain;
    }

    /**
     * @return true if this plugin has precipitations data
     */
    public boolean hasPrecipitations() {
        return mHasPrecipitations;
    }

    /**
     * @return true if this plugin is hidden
     */
    public boolean isHidden() {
        return mHidden;
    }
}
