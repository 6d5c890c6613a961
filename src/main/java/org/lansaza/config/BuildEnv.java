/*
 * Answers every build, flavor and licence question the app asks, as static methods. Most answers
 * are constants for this build. Others come from BuildConfig or from runtime checks of the API
 * level, the process name or the device. Many methods are aliases that return the same value, such
 * as the seven accessors of the one Info object and the four variant getters. The last methods
 * open the store listing of a package, or start that package when it is installed.
 */
package org.lansaza.config;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import org.lansaza.app.BuildConfig;
import org.lansaza.config.variants.PresetVariant;
import org.lansaza.lib.R;

import java.util.Arrays;
import java.util.List;

/**
 * Build and flavor switchboard: what this build (env klwp, market google, stage prod) has on.
 */
public final class BuildEnv {
    /**
     * Both fields copy BuildConfig.DEBUG, so they always agree with each other and with isDebug.
     */
    public static final boolean IS_DEBUG = BuildConfig.DEBUG;
    public static final boolean isDebugBuild = BuildConfig.DEBUG;

    private static final String PRO_SKU = "pro";
    private static final String PLAY_PASS_SKU = "pro_playpass";
    private static final int PRO_KEY_MIN_VERSION_CODE = 1;

    /**
     * All the Info accessors below return this single instance, so every caller sees the same
     * flavor data.
     */
    private static final Info INFO = new Info();

    private BuildEnv() {
    }

    /**
     * The running build's flavor: its preset variant and package.
     */
    public static final class Info {
        private Info() {
        }

        public PresetVariant getPresetVariant() {
            // Every variant getter, on Info and on BuildEnv alike, ends here, so this build always
            // reports the wallpaper variant.
            return PresetVariant.getWallpaper();
        }

        public PresetVariant presetVariant() {
            return getPresetVariant();
        }

        public PresetVariant getVariant() {
            return getPresetVariant();
        }

        public PresetVariant variant() {
            return getPresetVariant();
        }

        public PresetVariant getProductFlavor() {
            return getPresetVariant();
        }

        public String getPackageName() {
            return BuildConfig.APPLICATION_ID;
        }

        public boolean supportsComplications() {
            return false;
        }
    }

    public static Info getInstance() {
        return INFO;
    }

    public static Info get() {
        return INFO;
    }

    public static Info current() {
        return INFO;
    }

    public static Info getCurrent() {
        return INFO;
    }

    public static Info getEnv() {
        return INFO;
    }

    public static Info getEnvironment() {
        return INFO;
    }

    public static Info getInfo() {
        return INFO;
    }

    public static PresetVariant currentFlavor() {
        return INFO.getPresetVariant();
    }

    public static PresetVariant getFlavor() {
        return INFO.getPresetVariant();
    }

    public static PresetVariant getVariant() {
        return INFO.getPresetVariant();
    }

    public static PresetVariant currentVariant() {
        return INFO.getPresetVariant();
    }

    public static PresetSpace getDefaultSpace() {
        // The default space is the build's variant with index 0.
        return new PresetSpace(INFO.getPresetVariant(), 0);
    }

    // Build type

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    public static boolean isDebugBuild() {
        return BuildConfig.DEBUG;
    }

    public static boolean isReleaseBuild() {
        return !BuildConfig.DEBUG;
    }

    public static boolean isDevelopment() {
        return BuildConfig.DEBUG;
    }

    public static boolean isExperimental() {
        return BuildConfig.DEBUG;
    }

    public static boolean isExperimentalEnabled() {
        return BuildConfig.DEBUG;
    }

    public static boolean isLogEnabled() {
        return BuildConfig.DEBUG;
    }

    public static boolean isStrictModeEnabled() {
        return BuildConfig.DEBUG;
    }

    /**
     * Crash collection needs the build's Firebase project (its google-services values), which this
     * tree does not hold, so no crash report is collected.
     */
    public static boolean isCrashReportingEnabled() {
        return false;
    }

    public static boolean isPlayBuild() {
        // Compares the market flavor with "google". Q0 and the battery exemption rules below
        // follow this value.
        return "google".equals(BuildConfig.FLAVOR_market);
    }

    public static boolean isTestEnvironment(Context context) {
        // Only the build fingerprint is checked; the context is not read.
        return "robolectric".equals(Build.FINGERPRINT);
    }

    public static boolean enumFilter() {
        return BuildConfig.DEBUG;
    }

    public static int glideBuilderOption() {
        // Returns an android.util.Log priority: DEBUG (3) in debug builds and ERROR (6) otherwise.
        return BuildConfig.DEBUG ? Log.DEBUG : Log.ERROR;
    }

    // Licence: a free, unlocked or pro build would skip the checks; this one is none of them

    public static boolean isFreeBuild() {
        // isFreeBuild, isUnlockedBuild, isProBuild and isPremiumBuild all return false, so no
        // licence check is skipped for this build.
        return false;
    }

    public static boolean isUnlockedBuild() {
        return false;
    }

    public static boolean isProBuild() {
        return false;
    }

    public static boolean isPremiumBuild() {
        return false;
    }

    /** In-app billing on. */
    public static boolean Q0() {
        return isPlayBuild();
    }

    /** Separate pro-key app check on. */
    public static boolean Y0() {
        return true;
    }

    /** Primary in-app SKU. */
    public static String w0() {
        return PRO_SKU;
    }

    /** SKUs that count as a licence. */
    public static List<String> E1() {
        // Arrays.asList returns a fixed-size list, so a caller that tries to add or remove a SKU
        // gets an UnsupportedOperationException.
        return Arrays.asList(PRO_SKU, PLAY_PASS_SKU);
    }

    /** Lowest version code of the pro-key app that is accepted. */
    public static int n1() {
        // A pro-key app with version code 1 or higher passes this bound.
        return PRO_KEY_MIN_VERSION_CODE;
    }

    public static String getProductId() {
        return PRO_SKU;
    }

    public static String getProProductId() {
        return PRO_SKU;
    }

    public static String getLicenseSku() {
        return PRO_SKU;
    }

    public static String getDebugPlayPassSku() {
        return PLAY_PASS_SKU;
    }

    public static boolean hasSeparateKey() {
        // hasSeparateKey follows Y0, which always returns true here.
        return Y0();
    }

    public static boolean isSeparateKeyPurchaseEnabled() {
        return true;
    }

    // Flavor features (wallpaper)

    public static boolean hasEditor() {
        return true;
    }

    public static boolean isEditor(Context context) {
        // When the editor and service process names are the same string, every process counts as
        // the editor, and the process name is not looked up.
        String editor = context.getString(R.string.process_editor);
        if (editor.equals(context.getString(R.string.process_service))) {
            return true;
        }
        // From API 28, the running process's name is used. Before that, the code compares against
        // the application's declared process name from its ApplicationInfo.
        String process = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? Application.getProcessName()
                : context.getApplicationInfo().processName;
        return editor.equals(process);
    }

    public static boolean isLockScreen() {
        return false;
    }

    public static boolean isAlwaysService() {
        return false;
    }

    public static boolean isForegroundServiceRequired() {
        return false;
    }

    public static boolean supportsForegroundPermissions() {
        return true;
    }

    public static boolean supportsBluetooth() {
        return false;
    }

    public static boolean supportsAmbient() {
        return false;
    }

    public static boolean supportsTouchTargets() {
        return true;
    }

    public static boolean isCircleMaskDefault() {
        return false;
    }

    /** Visibility animations run without the interactive flag (a wallpaper is never interactive). */
    public static boolean visibilityIgnoresInteractive() {
        return true;
    }

    public static boolean hasFeaturedConfigs() {
        return true;
    }

    public static boolean isPrivacyRequired() {
        return true;
    }

    public static boolean isPluginEnabled() {
        return true;
    }

    public static boolean isAuthEnabled() {
        return true;
    }

    public static boolean isRemoteMessagingEnabled() {
        return true;
    }

    public static boolean isDynamicColorAvailable() {
        // Dynamic colour needs API 31 (Android 12) or newer.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isPersistEnabled() {
        return true;
    }

    public static boolean isFitnessCacheEnabled() {
        return true;
    }

    public static boolean isLowMemoryBuild() {
        return false;
    }

    public static boolean isLowMemoryDevice(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager counts as a device that is not low on RAM.
        return am != null && am.isLowRamDevice();
    }

    public static boolean isParallelRenderDisabledByDefault() {
        return false;
    }

    public static boolean needsBackgroundLocation() {
        return true;
    }

    public static boolean needsNotificationPermission() {
        return true;
    }

    /** Play policy: no direct per-package exemption request; the how-to screen is shown instead. */
    public static boolean canRequestBatteryExemption() {
        // Outside the Play market flavor this returns true, and requestsBatteryExemptionDirectly
        // returns the same value.
        return !isPlayBuild();
    }

    public static boolean requestsBatteryExemption() {
        return true;
    }

    public static boolean requestsBatteryExemptionDirectly() {
        return canRequestBatteryExemption();
    }

    public static boolean blocksSelfSend() {
        return true;
    }

    public static boolean initialExportState() {
        return false;
    }

    public static String tokenPrefix() {
        // With the env flavor "klwp", the prefix is "klwp:".
        return BuildConfig.FLAVOR_env + ":";
    }

    public static String fileProviderAuthority(Context context) {
        // The authority is the running package name plus ".fileprovider", so it changes with the
        // application id.
        return context.getPackageName() + ".fileprovider";
    }

    // Store

    public static void openStoreListing(Context context, String packageName) {
        // The market scheme opens the installed store app. NEW_TASK is set because the context may
        // not be an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void rateApp(Context context) {
        // Rating the app means opening the store listing of the app's own package.
        openStoreListing(context, context.getPackageName());
    }

    /** Starts an installed package, else opens its store listing. */
    public static void openPackage(Context context, String packageName) {
        // The launch intent is null when the package is not installed, or when it has no launcher
        // activity. Both cases open the store listing.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            openStoreListing(context, packageName);
        }
    }
}
