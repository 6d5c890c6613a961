package org.lansaza.lib.remoteconfig;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.utils.ByteDecoder;
import org.lansaza.lib.utils.StringCipher;

public class RemoteConfigHelper {

    /**
     * Keys of the stored values
     */
    public static final String hereMapsKeyMain = "here_maps_key_main";
    public static final String googleMapsKeyMain = "google_maps_key_main";
    public static final String googleMapsKeyAlt = "google_maps_key_alt";
    public static final String kustomRocksApiKey = "kustom_rocks_api";
    public static final String dataAltOneMainKey = "data_alt_one_main";
    public static final String dataAltOneRndKey = "data_alt_one_rnd";
    public static final String dataAltFiveMainKey = "data_alt_five_main";
    public static final String dataAltFiveRndKey = "data_alt_five_rnd";
    public static final String timezoneSearchKey = "tz_search_timezonedb";
    private static final String minReleaseKey = "min_release";
    private static final String translationProviderKey = "translation_provider";

    private static final String TAG = AppLog.makeLogTag(RemoteConfigHelper.class);

    // Loads the native library providing the decryption seed
    static {
        System.loadLibrary("remote-config-lib");
    }

    private RemoteConfigHelper() {
    }

    public static void setDeveloperMode(boolean devMode){
       getConfig().setDeveloperMode(devMode);
    }

    /**
     * Decode base64 value
     *
     * @param key the FB reference name
     * @return the value matching the key
     */
    public static String getDecodedString(@NonNull String key){
        StringBuilder value = new StringBuilder(getString(key));

        if (!StringUtils.K0(value.toString())) {
            int mod = value.length() % 4;
            if (mod < 3 && mod > 0) {
                for (int i = 0; i < mod; i++) {
                    value.append("=");
                }
            }



            try {
                byte[] data = Base64.decode(value.toString(), Base64.DEFAULT);
                return new String(data);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }

        } else {
            return "";
        }
    }

    /**
     * Split the value into list with ","
     *
     * @param key the FB reference name
     * @return array of string
     */
    static String[] getStringArray(@NonNull String key) {
        return StringUtils.G2(getDecryptedString(key), ",");
    }

    /**
     * Decrypt a base64 encoded value
     *
     * @param key the remote config key to retrieve
     * @return the value matching the key
     */
    private static String getDecryptedString(@NonNull String key) {
        StringBuilder initialValue = new StringBuilder(getString(key));

        if (!StringUtils.K0(initialValue.toString())) {
            try {
                StringBuilder value = new StringBuilder(StringUtils.x2(initialValue.toString()));
                int mod = value.length() % 4;
                if (mod < 3 && mod > 0) {
                    for (int i = 0; i < mod; i++) {
                        value.append("=");
                    }
                }
                String decryptedString = ByteDecoder.bytesToString(Base64.decode(StringCipher.decrypt(value.toString(), getSeedNative()), Base64.DEFAULT));

                return decryptedString;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }

        } else {
            return "";
        }
    }

    /**
     * Retrieve the date of the last firebase config pull
     *
     * @return the date value
     */
    public static long getLastUpdateTime(){
        try {
            return getConfig().getLastUpdateTime();
        } catch (Exception e){
            AppLog.logMessage(TAG,"Unable to get last firebase config update");
            return 0;
        }
    }

    /**
     * Retrieve the minimum required release for the given prefix
     *
     * @param prefix prefix to add to the remote config value
     * @return lowest release acceptable for the prefixed app
     */
    public static int getMinRelease(@NonNull String prefix){
        String minRelease = getString(String.format("%s_%s", minReleaseKey, prefix));
        return NumberUtils.toInt(minRelease, 0);
    }


    private static RemoteConfigStore getConfig(){
        return RemoteConfigProvider.INSTANCE;
    }

    private static native String getSeedNative();

    /**
     * Return the translation support provider
     *
     * @return the provider
     */
    @Nullable
    public static String getTranslationProvider() {
        return getString(translationProviderKey);
    }

    public static String getString(@NonNull String key){
        return getConfig().getString(key).trim();
    }
}
