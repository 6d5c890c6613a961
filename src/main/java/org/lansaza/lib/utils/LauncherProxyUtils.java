/*
 * Launches intents for the app while working around the home launcher's start delay. It finds the
 * current launcher package, matches it against a fixed set of launcher packages, and for a match
 * runs a ContentResolver delete on that launcher's reset URI. launchIntent is the entry point: it
 * wraps non-MAIN intents that have no component in a KProxyActivity intent, then hands either form
 * to startIntentWithLauncherCheck. That method starts the intent directly, starts it through
 * ActivityManagerProxy, or resets the delay first. The WallpaperSettings render flag selects the
 * path and is switched off after a reset or a fallback start.
 */
package org.lansaza.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.config.WallpaperSettings;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.KProxyActivity;
import org.lansaza.lib.extensions.ContextExtensionsKt;
import org.lansaza.lib.R;

public class LauncherProxyUtils {

    private static final String TAG = AppLog.tagFor(LauncherProxyUtils.class);

    public static final @NonNull
    String ACTION_LAUNCHER_PACKAGE = "com.actionlauncher.playstore";

    /**
     * Each launcher package here is paired with the content URI that resetLauncherDelay deletes on
     * when that package is the current launcher; the two *_FORMAT entries instead take the
     * detected package name through String.format.
     */
    private static final @NonNull
    String TESLA_COIL_PACKAGE = "com.teslacoilsw.launcher";
    private static final @NonNull
    String TESLA_COIL_RESET_URI = "content://com.teslacoilsw.launcher.api/5secondrule";

    private static final @NonNull
    String ACTION_LAUNCHER_RESET_URI = "content://com.actionlauncher.playstore.api/reset5secs";

    private static final @NonNull
    String LIGHTNING_PACKAGE = "net.pierrox.lightning_launcher_extreme";
    private static final @NonNull String LIGHTNING_RESET_URI =
            "content://net.pierrox.lightning_launcher_extreme.api/reset5secs";

    private static final @NonNull
    String POWERPOINT45_PACKAGE = "com.powerpoint45.launcher";
    private static final @NonNull
    String POWERPOINT45_RESET_URI =
            "content://com.powerpoint45.launcher.fivesecdelaycp/reset5secs";

    private static final @NonNull
    String POWERPOINT45_PRO_PACKAGE = "com.powerpoint45.launcherpro";
    private static final @NonNull
    String POWERPOINT45_PRO_RESET_URI =
            "content://com.powerpoint45.launcherpro.fivesecdelaycp/reset5secs";

    private static final @NonNull
    String UNIVERSAL_PACKAGE = "com.universallauncher.universallauncher";
    private static final @NonNull String UNIVERSAL_RESET_URI =
            "content://com.universallauncher.universallauncher/reset5secs";

    private static final @NonNull String KISS_PACKAGE = "fr.neamar.kiss";
    private static final @NonNull String KISS_RESET_URI = "content://fr.neamar.kiss/reset5secs";

    private static final @NonNull String PROJEKT_PACKAGE = "projekt.launcher";
    private static final @NonNull String PROJEKT_RESET_URI =
            "content://projekt.launcher.reset5secs/reset5secs";

    private static final @NonNull String LAWNCHAIR_PACKAGE = "ch.deletescape.lawnchair";
    private static final @NonNull String LAWNCHAIR_RESET_URI_FORMAT =
            "content://%s.fivesecsprovider/reset5secs";

    private static final @NonNull String FLOWER_PACKAGE = "ginlemon.flower";
    private static final @NonNull String FLOWER_RESET_URI_FORMAT =
            "content://%s.kustomprovider/reset5secs";

    private static final @NonNull String PROJEKT_LAUNCHER_PACKAGE = "projekt.launcher";
    private static final @NonNull String PROJEKT_LAUNCHER_RESET_URI =
            "content://projekt.launcher.reset5secs/reset5secs";

    /**
     * Callers never get null, because a missing launcher becomes the literal "unknown". That value
     * matches no constant in this class, so both isKnownLauncher and resetLauncherDelay return
     * false for it.
     */
    public static @NonNull
    String getLauncherPackageName(@NonNull Context context) {
        String packageName = ContextExtensionsKt.getLauncherPackage(context);
        return (packageName != null) ? packageName : "unknown";
    }

    /**
     * Uses exact equality for every constant, whereas resetLauncherDelay matches the two
     * format-based entries by prefix, so ch.deletescape.lawnchair.x is not reported as known here.
     */
    public static boolean isKnownLauncher(@NonNull Context context) {
        String packageName = getLauncherPackageName(context);
        return packageName.equals(ACTION_LAUNCHER_PACKAGE)
                || packageName.equals(TESLA_COIL_PACKAGE)
                || packageName.equals(LIGHTNING_PACKAGE)
                || packageName.equals(POWERPOINT45_PACKAGE)
                || packageName.equals(POWERPOINT45_PRO_PACKAGE)
                || packageName.equals(UNIVERSAL_PACKAGE)
                || packageName.equals(KISS_PACKAGE)
                || packageName.equals(PROJEKT_PACKAGE)
                || packageName.equals(LAWNCHAIR_PACKAGE)
                || packageName.equals(FLOWER_PACKAGE)
                || packageName.equals(PROJEKT_LAUNCHER_PACKAGE);
    }

    /**
     * Will perform a contentResolver delete query to the current detected launcher using
     * the proper URI
     *
     * @param context valid context
     * @return true if the launcher reported at least one deleted row
     */
    public static boolean resetLauncherDelay(@NonNull Context context) {
        // Branches are tried top to bottom and the first match wins; only the delete's row count
        // is used, and any count above zero counts as success. Exceptions thrown by delete are not
        // caught here; on the launchIntent path they end in its catch block.
        String packageName = getLauncherPackageName(context);
        if (StringUtils.equals(packageName, TESLA_COIL_PACKAGE)) {
            return context.getContentResolver().delete(Uri.parse(TESLA_COIL_RESET_URI), null,
                    null) > 0;
        } else if (StringUtils.equals(packageName, ACTION_LAUNCHER_PACKAGE)) {
            return context.getContentResolver().delete(Uri.parse(ACTION_LAUNCHER_RESET_URI),
                    null, null) > 0;
        } else if (StringUtils.equals(packageName, LIGHTNING_PACKAGE)) {
            return context.getContentResolver().delete(Uri.parse(LIGHTNING_RESET_URI), null,
                    null) > 0;
        } else if (StringUtils.equals(packageName, POWERPOINT45_PACKAGE)) {
            return context.getContentResolver().delete(Uri.parse(POWERPOINT45_RESET_URI), null,
                    null) > 0;
        } else if (StringUtils.equals(packageName, POWERPOINT45_PRO_PACKAGE)) {
            return context.getContentResolver().delete(Uri.parse(POWERPOINT45_PRO_RESET_URI),
                    null,
                    null) > 0;
        } else if (StringUtils.equals(packageName, UNIVERSAL_PACKAGE)) {
            return context.getContentResolver().delete(Uri.parse(UNIVERSAL_RESET_URI), null,
                    null) > 0;
        } else if (StringUtils.equals(packageName, KISS_PACKAGE)) {
            return context.getContentResolver().delete(Uri.parse(KISS_RESET_URI), null, null) > 0;
        } else if (StringUtils.equals(packageName, PROJEKT_PACKAGE)) {
            return context.getContentResolver().delete(Uri.parse(PROJEKT_RESET_URI), null,
                    null) > 0;
        } else if (StringUtils.startsWith(packageName, LAWNCHAIR_PACKAGE)) {
            // Prefix match, so suffixed package names also reach this branch, and their full name
            // goes into the formatted URI.
            return context.getContentResolver().delete(
                    Uri.parse(
                            String.format(LAWNCHAIR_RESET_URI_FORMAT, packageName)
                    ), null, null) > 0;
        } else if (StringUtils.startsWith(packageName, FLOWER_PACKAGE)) {
            return context.getContentResolver().delete(
                    Uri.parse(
                            String.format(FLOWER_RESET_URI_FORMAT, packageName)
                    ), null, null) > 0;
        } else if (StringUtils.equals(packageName, PROJEKT_LAUNCHER_PACKAGE)) {
            return context.getContentResolver().delete(Uri.parse(PROJEKT_LAUNCHER_RESET_URI),
                    null,
                    null) > 0;
        }
        return false;
    }

    /**
     * Converts the intent to an intent-scheme URI, adds FLAG_ACTIVITY_NEW_TASK and starts it,
     * resetting the launcher start delay where needed
     *
     * @param context        valid context
     * @param originalIntent intent to start
     */
    private static void startIntentWithLauncherCheck(@NonNull Context context,
                                                     @NonNull Intent originalIntent) {
        originalIntent.toUri(Intent.URI_INTENT_SCHEME);
        // The context may not be an Activity, and Android rejects starting an activity from a
        // non-Activity context without NEW_TASK; this also changes the caller's intent.
        originalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        WallpaperSettings settings = WallpaperSettings.Companion.getInstance(context);
        // With rendering off, no delay handling is attempted and the intent starts at once.
        if (!settings.getRenderEnabled().get()) {
            context.startActivity(originalIntent);
            return;
        }
        String packageName = ContextExtensionsKt.getLauncherPackage(context);
        // An intent aimed at the launcher itself, matched case-insensitively by package or
        // component package, starts directly without the proxy or a reset; a null launcher package
        // skips this test.
        if (packageName != null && (packageName.equalsIgnoreCase(originalIntent.getPackage()) ||
                (originalIntent.getComponent() != null &&
                        packageName.equalsIgnoreCase(originalIntent.getComponent().getPackageName())
                ))
                ) {
            context.startActivity(originalIntent);
            return;
        }

        ActivityManagerProxy proxy = new ActivityManagerProxy();
        // Without the proxy, the delay is reset only when the environment type asks for it, and
        // the reset's result is ignored; rendering is then switched off and the intent starts
        // normally.
        if (!proxy.isAvailable()) {
            if (AppUtils.getEnvType().requires5SecsResetOnLauncher()) {
                resetLauncherDelay(context);
            }
            settings.getRenderEnabled().lazySet(false);
            context.startActivity(originalIntent);
        } else {
            // For any other error code the method ends without a direct start, leaving the launch
            // to the proxy's own call.
            int errorCode = proxy.startActivity(originalIntent, context);
            // Start directly only when the proxy returned 4, or 100 on API 26+
            if (errorCode == ActivityManagerProxy.START_SWITCHES_CANCELED ||
                    (AppUtils.isSdkAtLeast(Build.VERSION_CODES.O) && errorCode == 100)) {
                if (AppUtils.getEnvType().requires5SecsResetOnLauncher()) {
                    // A successful reset switches rendering off before the start; a failed one
                    // shows the touch_start_delay toast unless the hide setting is on, and the
                    // intent starts either way.
                    if (resetLauncherDelay(context)) {
                        settings.getRenderEnabled().lazySet(false);
                    } else if (!settings.isHide5SecsEnabled()) {
                        AppUtils.showToastRes(context, R.string.touch_start_delay);
                    }
                }
                context.startActivity(originalIntent);
            }
        }
    }

    /**
     * Launch an intent, wrapping it in a proxy activity when it is not a MAIN intent
     * and has no explicit component
     *
     * @param context valid context
     * @param intent  valid intent
     */
    public static void launchIntent(@NonNull Context context,
                                    @NonNull Intent intent) {
        try {
            Intent proxyIntent;
            // These flags go on the caller's own intent, so they are also inside the URI stored in
            // the proxy extra.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            if ((!Intent.ACTION_MAIN.equals(intent.getAction())) && intent.getComponent() == null) {
                //Intents that are not MAIN and have no explicit component go through the proxy
                proxyIntent = new Intent(context, KProxyActivity.class);
                // The wrapped intent travels as an intent-scheme URI string under this key, and
                // only the proxy intent passes through the launcher check.
                proxyIntent.putExtra("org.lansaza.lib.extra.INTENT_URI", intent.toUri(Intent.URI_INTENT_SCHEME));
                startIntentWithLauncherCheck(context, proxyIntent);
            } else {
                startIntentWithLauncherCheck(context, intent);
            }
        } catch (Exception e) {
            // Any exception, including one from resetLauncherDelay or startActivity, is logged as
            // a warning and swallowed, so callers get no sign of failure.
            AppLog.w(TAG, "Unable to launch proxy activity", e);
        }
    }

}
