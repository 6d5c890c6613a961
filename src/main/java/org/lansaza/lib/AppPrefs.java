/*
 * Stores the app's settings as a single shared instance: string values go through the inherited
 * getString and setString store, and preset config files live in a "config" folder handled by
 * LocalConfigProvider. Stored preset flags are parsed into UpdateFlags and cached; onChanged and
 * the flag setters clear that cache, so the next getPresetFlags call parses the stored value
 * again. Refresh intervals, location mode and weather age limits are all derived from those cached
 * flags. Weather and air-quality providers are picked from the WeatherConfig source, and setting
 * new flags refreshes BrokerManager when the need for location flips.
 */
package org.lansaza.lib;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Locale;

import org.lansaza.api.preset.PresetInfo;
import org.lansaza.config.NotificationSettings;
import org.lansaza.config.WeatherConfig;
import org.lansaza.config.provider.BaseConfigProvider;
import org.lansaza.config.provider.LocalConfigProvider;
import org.lansaza.lib.annotation.Env;
import org.lansaza.lib.aqi.AqProvider;
import org.lansaza.lib.aqi.AqProviderWaqi;
import org.lansaza.lib.aqi.AqSource;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.options.LocationMode;
import org.lansaza.lib.options.LocationOption;
import org.lansaza.lib.options.WeatherSource;
import org.lansaza.lib.utils.DebugInfoCollector;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.lib.weather.WeatherProvider;
import org.lansaza.lib.weather.WeatherProviderBackend;
import org.lansaza.lib.weather.WeatherProviderOWM;
import org.lansaza.lib.weather.WeatherProviderYRNO;
import org.lansaza.lib.weather.WeatherProviderYahoo;

/**
 * Implements the backend for settings
 */
public class AppPrefs extends BaseConfigProvider {

    public static final int MAGIC_VERSION = 0xA6A;

    private static final String ARCHIVE_KEY = "archive";

    public static final String KEY_LOCATION_MODE = "settings_locationmode";

    private static final String KEY_SCREEN_COUNT = "settings_screen_count";

    private static final String KEY_SCREEN_Y_COUNT = "settings_screen_y_count";

    private static final String KEY_PRESET_FLAGS = "settings_preset_flags";

    private static final String KEY_PRESET_FLAGS_TEXT = "settings_preset_flags_text";

    private static final String KEY_PRESET_FLAGS_ALT = "settings_preset_flags";

    private static final String KEY_PRESET_LAST_USED = "preset_last_used_info";

    private static final String KEY_LAST_UPGRADE = "last_upgrade_release";

    public static final String KEY_BATTERY_DELTA = "battery_delta";

    private static final String TAG = AppLog.tagFor(AppPrefs.class);

    /**
     * Created once by getInstance; it holds only the application context taken in the constructor.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppPrefs instance = null;

    /**
     * Parsed preset flags shared by getPresetFlags and the interval getters; null means the stored
     * string must be parsed again.
     */
    private UpdateFlags cachedFlags;

    private LocationOption[] cachedProviders = new LocationOption[4];

    private final Context appContext;

    @SuppressLint("CommitPrefEdits")
    private AppPrefs(Context context) {
        super(context, true);
        appContext = context.getApplicationContext();
    }

    /**
     * A widget build with a render state gets one archive key per content id, zero-padded to six
     * digits, so content id 42 maps to archive_000042; every other case shares the plain archive
     * key.
     */
    private String archiveName(KContext.RenderState renderState) {
        if (renderState == null || AppUtils.getEnvType() != KEnvType.WIDGET) {
            return ARCHIVE_KEY;
        }
        return String.format(Locale.US, "%s_%06d", ARCHIVE_KEY, renderState.getContentId());
    }

    /**
     * The first caller's context is reduced to its application context, so the singleton keeps no
     * reference to a shorter-lived context; later calls ignore their argument.
     */
    public static AppPrefs getInstance(@androidx.annotation.NonNull Context context) {
        if (instance == null) {
            instance = new AppPrefs(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Without a render state the shared preset.json is used; otherwise the config item's folder
     * name is the file name inside the config folder.
     */
    private String presetFileName(@androidx.annotation.Nullable KContext.RenderState renderState) {
        if (renderState == null) {
            return "preset.json";
        }
        return renderState.getConfigItem().getFolderName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onChanged() {
        // Called when stored settings change, so that stale parsed flags are not served from the
        // cache.
        cachedFlags = null;
        Arrays.fill(cachedProviders, null);
    }

    @Deprecated
    @androidx.annotation.Nullable
    public String getArchive(KContext.RenderState renderState) {
        return getString(archiveName(renderState), null);
    }

    @Env(KEnvType.WIDGET)
    public void deleteConfig(@androidx.annotation.Nullable KContext.RenderState renderState) {
        LocalConfigProvider.deleteConfigFile(appContext, "config", presetFileName(renderState));
    }

    /**
     * Any failure while reading prefs.json, including a missing file, yields an empty string
     * instead of an exception.
     */
    public String getPrefsJson() {
        try {
            return LocalConfigProvider.readConfigFile(appContext, "config", "prefs.json");
        } catch (Exception e) {
            return "";
        }
    }

    @androidx.annotation.NonNull
    public UpdateFlags getPresetFlags() {
        // The cached instance itself is returned and is mutable, so callers must not add or remove
        // flags on it.
        if (cachedFlags != null) {
            return cachedFlags;
        }

        UpdateFlags flags = UpdateFlags.parse(getString(KEY_PRESET_FLAGS, ""));
        flags.addAll(UpdateFlags.parse(getString(KEY_PRESET_FLAGS, "")));

        cachedFlags = flags;
        return cachedFlags;
    }

    /**
     * The release is stored as text; a missing key reads as "0", and text that does not parse also
     * gives 0.
     */
    public int getLastUpgradeRelease() {
        try {
            return Integer.parseInt(getString(KEY_LAST_UPGRADE, "0"));
        }
        catch (NumberFormatException ignored) {
            return 0;
        }
    }

    /**
     * Presets that need no location always get NO_POWER, whatever is stored; a stored name that
     * matches no LocationMode constant falls back to LOW_POWER.
     */
    public LocationMode getLocationMode(boolean presetNeedsLocation) {
        if (presetNeedsLocation) {
            String locMode = getString(KEY_LOCATION_MODE, "LOW_POWER");
            try {
                return LocationMode.valueOf(locMode);
            } catch (IllegalArgumentException ignored) {
                return LocationMode.LOW_POWER;
            }
        }
        return LocationMode.NO_POWER;
    }

    /**
     * Presets needing location get the small factor 0.5; all others get 10, twenty times larger.
     */
    public float getRefreshIntervalFactor() {
        if (getPresetFlags().needsLocation()) {
            return .5f;
        }
        return 10f;
    }

    /**
     * 60000 ms is one minute, used when the preset needs location; otherwise 3600000 ms, one hour.
     */
    public long getRefreshIntervalMs() {
        if (getPresetFlags().needsLocation()) {
            return 60000L;
        }
        return 3600000L;
    }

    public float getWeatherRefreshFactor() {
        if (getPresetFlags().isWeather()) {
            return 10f;
        }
        return 100f;
    }

    /**
     * With weather in the preset, the age limit comes from the user's weather refresh interval;
     * otherwise it is 604800000 ms, seven days.
     */
    public long getWeatherMaxAge() {
        if (getPresetFlags().isWeather()) {
            return NotificationSettings.Companion.getInstance(getContext()).getWeatherRefreshInterval();
        }
        return 604800000L;
    }

    public float getWeatherRefreshFactorAlt() {
        if (getPresetFlags().isAirQuality()) {
            return 10f;
        }
        return 100f;
    }

    /**
     * Same rule as getWeatherMaxAge, but keyed on the air-quality flag instead of the weather
     * flag.
     */
    public long getWeatherMaxAgeAlt() {
        if (getPresetFlags().isAirQuality()) {
            return NotificationSettings.Companion.getInstance(getContext()).getWeatherRefreshInterval();
        }
        return 604800000L;
    }

    @Env(KEnvType.LOCKSCREEN)
    public int getLockscreenRefreshMs() {
        return 250;
    }

    public long getConfigSize(@androidx.annotation.Nullable KContext.RenderState renderState) {
        return LocalConfigProvider.getFileSize(appContext, "config", presetFileName(renderState));
    }

    public InputStream openConfigInput(@androidx.annotation.Nullable KContext.RenderState renderState) {
        return LocalConfigProvider.openInputStream(appContext, "config", presetFileName(renderState));
    }

    public OutputStream openConfigOutput(@androidx.annotation.Nullable KContext.RenderState renderState) {
        return LocalConfigProvider.openOutputStream(appContext, "config", presetFileName(renderState));
    }

    /**
     * Each source is matched to a provider; a source with no case, or an exception while reading
     * the config, ends in the OWM provider, and exceptions are reported first.
     */
    public WeatherProvider getWeatherProvider() {
        try {
            WeatherSource source = WeatherConfig.Companion.getInstance(getContext()).getWeatherSource();
            switch (source) {
                case OWM:
                    return new WeatherProviderOWM();
                case YAHOO:
                    return new WeatherProviderYahoo();
                case YRNO:
                    return new WeatherProviderYRNO();
                case DARKSKY:
                    return new WeatherProviderBackend("darksky");
                case ACCU:
                    return new WeatherProviderBackend("accu");
                case WEATHERBIT:
                    return new WeatherProviderBackend("weatherbit");
                case WILLY:
                    return new WeatherProviderBackend("willy");
                case PLUGIN:
                    return new WeatherProviderYRNO();
            }
        } catch (Exception e) {
            DebugInfoCollector.INSTANCE.reportException(appContext, e);
        }
        // Fallback
        return new WeatherProviderOWM();
    }

    /**
     * WAQI is the only supported source: any other source is turned into an exception, reported,
     * and WAQI is returned anyway.
     */
    public AqProvider getAqProvider() {
        try {
            AqSource source = WeatherConfig.Companion.getInstance(getContext()).getAqSource();
            if (source != AqSource.WAQI) {
                throw new InvalidParameterException("Invalid provider source: " + source);
            }
            return AqProviderWaqi.INSTANCE;
        } catch (Exception e) {
            DebugInfoCollector.INSTANCE.reportException(appContext, e);
        }
        // Fallback
        return AqProviderWaqi.INSTANCE;
    }

    @Deprecated
    public String[] getRequiredPermissions() {
        return new String[] { KFile.getSdcardAuthority(0) };
    }

    @Deprecated
    @androidx.annotation.RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public File getExternalFile(String app, String file) {
        return AppUtils.getAppDir(file);
    }

    /**
     * 5 serves both as the value for a missing key and as the fallback handed to
     * MathUtils.parseIntOr.
     */
    public int getScreenCount() {
        return MathUtils.parseIntOr(getString(KEY_SCREEN_COUNT, "5"), 5);
    }

    public int getScreenYCount() {
        return MathUtils.parseIntOr(getString(KEY_SCREEN_Y_COUNT, "1"), 1);
    }

    public int getSchemaVersion() {
        return 1;
    }

    @Deprecated
    public void setArchive(KContext.RenderState renderState, String json) {
        setString(archiveName(renderState), json);
    }

    public void setLastUpgradeRelease(int releaseNo) {
        setString(KEY_LAST_UPGRADE, Integer.toString(releaseNo));
    }

    public void setLastUsedPreset(PresetInfo info) {
        setString(KEY_PRESET_LAST_USED, AppUtils.getGson().toJson(info));
    }

    /**
     * Nothing is written or logged when the new flags equal the current ones.
     */
    public void setPresetFlags(@androidx.annotation.NonNull UpdateFlags flags) {
        if (!flags.equals(getPresetFlags())) {
            // Compared against the old cached flags before the cache is cleared; for example,
            // going from WEATHER to TICK_MINUTE turns needsLocation from true to false, so brokers
            // are refreshed.
            boolean requestLocation = flags.needsLocation() != getPresetFlags().needsLocation();
            // Clearing the cache here makes the getPresetFlags call in the log line parse the
            // value just stored.
            cachedFlags = null;
            setString(KEY_PRESET_FLAGS, flags.toJson());
            AppLog.infoArgs(TAG, "Preset flags now: %s [location needs changed: %s]", getPresetFlags(), requestLocation);
            if (requestLocation) {
                BrokerManager.getInstance(appContext).refresh();
            }
        }
    }

    /**
     * Same flow as setPresetFlags, but the readable toString form is also stored next to the JSON.
     */
    public void setPresetFlagsWithText(@androidx.annotation.NonNull UpdateFlags flags) {
        if (!flags.equals(getPresetFlags())) {
            boolean requestLocation = flags.needsLocation() != getPresetFlags().needsLocation();
            cachedFlags = null;
            setString(KEY_PRESET_FLAGS, flags.toJson());
            setString(KEY_PRESET_FLAGS_TEXT, flags.toString());
            AppLog.infoArgs(TAG, "Preset flags now: %s [location needs changed: %s]", getPresetFlags(), requestLocation);
            if (requestLocation) {
                BrokerManager.getInstance(appContext).refresh();
            }
        }
    }

    /**
     * Both counts are stored as decimal text, the form getScreenCount and getScreenYCount parse
     * back.
     */
    public void setScreenCounts(int screens, int verticalScreens) {
        setString(KEY_SCREEN_COUNT, Integer.toString(screens));
        setString(KEY_SCREEN_Y_COUNT, Integer.toString(verticalScreens));
    }

}
