/*
 * Static helpers shared across the app: one-time process setup, storage and font locations,
 * version lookup, editor launch intents, refresh broadcasts and main-thread toasts. init must run
 * before getEnvType and isMultiProcess return anything but their defaults (UNKNOWN and false). It
 * picks the environment from the package name, configures logging, starts Firebase, app-state and
 * config-id work on the RxJava io scheduler, and registers icon fonts. Storage helpers resolve
 * folders through DeviceConfig, passing isEditorProcess to choose the editor or service variant.
 * All state lives in static fields: init's once-only flag is set under a lock on LOG_TAG, and the
 * external-dir cache under the class lock.
 */
package org.lansaza.lib;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.StrictMode;
import android.widget.Toast;

import androidx.annotation.ChecksSdkIntAtLeast;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.Iconics;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.lansaza.config.BuildEnv;
import org.lansaza.config.DebugLicenseSettings;
import org.lansaza.config.DeviceConfig;
import org.lansaza.config.PresetSpace;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.icons.KTypeface;
import org.lansaza.lib.serialization.GsonProvider;
import org.lansaza.lib.utils.AppUpgrader;

import org.lansaza.lib.R;

public class AppUtils {

    private static final String APP_FOLDER_NAME = "Kustom";

    /**
     * Get the path in the device where icons are installed
     * @param context the context
     * @return the font path
     */
    public static String getIconFontPath(Context context) {
        // Builds a content URI under DeviceConfig's local provider authority that points at the
        // bundled material icon font; the result is a URI string, not a filesystem path.
        return new KFile.KFileBuilder()
                .setAuthority(DeviceConfig.Companion.getInstance(context).getLocalContentProviderAuthority())
                .appendPath("icons/material.ttf")
                .build()
                .getUriString();
    }

    /**
     * Get the path in the device where fonts are installed
     * @param context the context
     * @return the font path
     */
    public static String getRobotoFontPath(Context context) {
        // Uses the same authority scheme as getIconFontPath, pointing at the Roboto regular font
        // instead.
        return new KFile.KFileBuilder()
                .setAuthority(DeviceConfig.Companion.getInstance(context).getLocalContentProviderAuthority())
                .appendPath("fonts/Roboto-Regular.ttf")
                .build()
                .getUriString();

    }

    @Deprecated
    public static final String BITMAPS_DIR = "bitmaps";

    @Deprecated
    public static final String ICONS_DIR = "icons";

    /**
     * Passed as the folder name to DeviceConfig.getStorageDir by getKfilesDir, just as GENERIC_DIR
     * and WEB_DIR are by their own getters.
     */
    public static final String KFILES_DIR = "kfiles";

    public static final String GENERIC_DIR = "generic";

    @Deprecated
    public static final String WEB_DIR = "web";

    public static final String EDITOR_DIR = "editor";

    @Deprecated
    public static final String HTTP_DIR = "http";

    /**
     * Bitmap max width
     */
    public final static int BITMAP_MAX_WIDTH = 1024;

    /**
     * Bitmap max height
     */
    public final static int BITMAP_MAX_HEIGHT = 1024;

    /**
     * Jpeg quality
     */
    public final static int JPEG_QUALITY = 80;

    private static final String LOG_TAG = AppLog.tagFor(AppUtils.class);

    /**
     * Set to true once by init; every later call to init returns at once.
     */
    private static boolean initialized = false;
    /**
     * Shared instance from GsonProvider; GSON_ALT below copies its settings via newBuilder and
     * adds lenient parsing, so it also accepts input such as unquoted names or single-quoted
     * strings.
     */
    private static final Gson GSON = GsonProvider.INSTANCE.getGson();
    private static final Gson GSON_ALT = GSON.newBuilder().setLenient().create();
    /**
     * Stays UNKNOWN until init maps the package name to an environment.
     */
    private static KEnvType envType = KEnvType.UNKNOWN;

    /**
     * Null until init runs; isMultiProcess treats null as false.
     */
    private static Boolean multiProcess = null;
    /**
     * Cache for getExternalDir; externalDirTime is the epoch-millisecond time it was last
     * refreshed.
     */
    private static File externalDir = null;
    private static long externalDirTime = 0;

    public static Boolean isDebugLicenseEnabled(Context context) {
        return DebugLicenseSettings.Companion.getInstance(context).isDebugSkuEnabled();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Skips FirebaseApp setup in the editor, turns Crashlytics collection on only when the build
     * allows crash reporting, and always returns TRUE.
     */
    public static Boolean initFirebase(Context context) {
        if (!BuildEnv.isEditor(context)) {
            com.google.firebase.FirebaseApp.initializeApp(context);
        }
        if (BuildEnv.isCrashReportingEnabled()) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        }
        return Boolean.TRUE;
    }

    public static List getDeviceConfigEntries(Context context) {
        return DeviceConfig.Companion.getInstance(context).getStorageFolders();
    }

    /**
     * Show a Toast Error with a formated message based on the throwable provided
     *
     * @param context the context
     * @param throwable the throwable
     */
    public static void showErrorToast(Context context, Throwable throwable) {
        // String concatenation turns a null message into "null", so a throwable without a message
        // shows "Error: null".
        Toast.makeText(context, "Error: " + throwable.getMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Returns the external storage dir, cached for 10 seconds, or /sdcard if unavailable
     */
    @SuppressLint("SdCardPath")
    @NonNull
    public static File getExternalDir() {
        // Locking on the class serializes the refresh, so concurrent callers never read the
        // directory and its timestamp out of step.
        synchronized (AppUtils.class) {
            long now = System.currentTimeMillis();
            // The cache is refreshed when empty or older than 10000 ms; a value cached at t=0 is
            // reused up to t=10000 and re-read at t=10001.
            if (externalDir == null || now - externalDirTime > 10000L) {
                try {
                    externalDir = Environment.getExternalStorageDirectory();
                } catch (Exception e) {
                    AppLog.w(LOG_TAG, "Unable to get external storage dir", e);
                }
                // A null lookup returns /sdcard without setting the timestamp, so the next call
                // tries again. If the lookup throws, the earlier cached directory stays in use and
                // its timestamp is renewed.
                if (externalDir == null) {
                    return new File("/sdcard");
                }
                externalDirTime = now;
            }
            return externalDir;
        }
    }

    /**
     * A pack id of 0 selects the preset editor, adding the widget id only when the content id is
     * nonzero. Any other pack id selects the notification editor, with the pack id as the
     * notification id.
     */
    public static Intent getEditorIntent(@NonNull Context context, @NonNull KContext.RenderState renderInfo) {
        Intent intent;
        if (renderInfo.getPackId() == 0) {
            intent = new Intent("org.lansaza.PRESET_EDITOR");
            if (renderInfo.getContentId() != 0) {
                intent.putExtra("org.lansaza.extra.widgetId", renderInfo.getContentId());
            }
        } else {
            intent = new Intent("org.lansaza.NOTIFICATION_EDITOR");
            intent.putExtra("org.lansaza.extra.notificationId", renderInfo.getPackId());
        }
        // parseIntent runs after the action and id extras are set, so it reads the finished
        // intent; the space extra is added only when it returns non-null.
        PresetSpace space = PresetSpace.parseIntent(intent);
        if (space != null) {
            intent.putExtra("kustom.extra.SPACE_ID", space.toString());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Limiting the intent to this app's package keeps the implicit action from resolving to
        // another app.
        intent.setPackage(context.getPackageName());
        return intent;
    }

    @NonNull
    public static KEnvType getEnvType() {
        return envType;
    }

    @NonNull
    public static File getGenericDir(@NonNull Context context) {
        // The editor flag makes DeviceConfig pick the editor or service copy of the folder, so the
        // two processes can resolve different paths.
        return DeviceConfig.Companion.getInstance(context).getStorageDir(GENERIC_DIR, AppUtils.isEditorProcess(context));
    }

    public static Gson getGson() {
        return GSON;
    }

    @NonNull
    public static File getWebDir(@NonNull Context context) {
        return DeviceConfig.Companion.getInstance(context).getStorageDir(WEB_DIR, AppUtils.isEditorProcess(context));
    }

    @NonNull
    public static File getKfilesDir(@NonNull Context context) {
        return DeviceConfig.Companion.getInstance(context).getStorageDir(KFILES_DIR, AppUtils.isEditorProcess(context));
    }

    public static Gson getGsonAlt() {
        return GSON_ALT;
    }

    @Deprecated
    @RequiresPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public static File getAppDir(String subDir) {
        // Resolves <external dir>/APP_FOLDER_NAME, plus subDir when given, and creates it if
        // missing; a mkdirs failure is only logged and the path is still returned.
        File dir = new File(getExternalDir(), APP_FOLDER_NAME);

        if (subDir != null) {
            dir = new File(dir, subDir);
        }

        if (!dir.exists()) {
            AppLog.i(LOG_TAG, "Creating external directory");
            if (!dir.mkdirs()) {
                AppLog.e(LOG_TAG, "Unable to create external directory: " + dir.getAbsolutePath());
            }
        }

        // The .nomedia marker is written only in the root folder, where on Android it keeps the
        // media scanner from indexing the folder's contents; a failure to create it is only
        // logged.
        if (subDir == null) {
            File noMedia = new File(dir, ".nomedia");
            if (!noMedia.exists()) {
                try {
                    noMedia.createNewFile();
                } catch (IOException e) {
                    AppLog.e(LOG_TAG, "Unable to create .nomedia file on root dir");
                }
            }
        }

        return dir;

    }

    /**
     * Get the current Kustom app version code
     *
     * @param context the context
     * @return the version code
     */
    public static int getVersionCode(Context context) {
        // Returns 0 when the package lookup fails or gives no info.
        int versionCode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pInfo != null) {
                versionCode = pInfo.versionCode;
            }
        } catch (Exception e) {
            AppLog.w(LOG_TAG, "Unable to read version info", e);
        }
        return versionCode;
    }

    /**
     * Get the current Kustom app version name
     *
     * @param context the context
     * @return the version name
     */
    public static String getVersionName(Context context) {
        // Stays "" when the lookup fails or gives no info.
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pInfo != null) {
                versionName = pInfo.versionName;
            }
        } catch (Exception e) {
            AppLog.w(LOG_TAG, "Unable to read version info", e);
        }
        return versionName;
    }

    /**
     * Check if the current SDK level is at least the version specified
     *
     * @param minVersion the min sdk version
     * @return true if the current sdk version is higher than minVersion
     */
    @ChecksSdkIntAtLeast(parameter = 0)
    public static boolean isSdkAtLeast(int minVersion) {
        // On API 30, isSdkAtLeast(30) is true and isSdkAtLeast(31) is false.
        return Build.VERSION.SDK_INT >= minVersion;
    }

    /**
     * Initialize the AppUtils static and App main thread information and housekeeping stuff
     **
     * @param context the calling context
     */
    public static void init(@NonNull final Context context) {
        // Only the check-and-set of the flag is under the lock, so just one caller goes on. The
        // rest of setup runs outside it, so a caller that returns early may do so before setup has
        // finished.
        synchronized (LOG_TAG) {
            if (initialized) {
                return;
            }
            initialized = true;
        }
        final String packageName = context.getPackageName();

        // Detect current App Environment from package name :-s
        if (packageName.contains("widget") || packageName.contains("test")) {
            envType = KEnvType.WIDGET;
        } else if (packageName.contains("lock")) {
            envType = KEnvType.LOCKSCREEN;
        } else if (packageName.contains("wall")) {
            envType = KEnvType.WALLPAPER;
        } else if (packageName.contains("watch")) {
            envType = KEnvType.WATCHFACE;
        } else {
            throw new RuntimeException("Unknown App Environment!");
        }

        // The app counts as multi-process when the editor and service process-name resources
        // differ; equal names mean both run in one process.
        multiProcess = !context.getString(R.string.process_editor)
                               .equals(context.getString(R.string.process_service));

        String type = context.getString(R.string.app_name_short);

        // The log tag is the short app name plus "A" in the editor or "S" in the service; the
        // level is VERBOSE when the build enables logging, otherwise INFO.
        AppLog.configure("KLOG", type + (isEditorProcess(context)?"A":"S"), BuildEnv.isLogEnabled() ? android.util.Log.VERBOSE : android.util.Log.INFO);
        AppLog.iFormat(LOG_TAG,"Init %s [pid:%d:%s] multi-process:%b", envType, Process.myPid(), isEditorProcess(context)?"editor":"service", multiProcess);

        // Started on the io scheduler without waiting, so init returns before Firebase setup ends;
        // AppStateCallable and ConfigIdsCallable are started the same way below.
        Single.fromCallable(new FirebaseInitCallable(context))
                .subscribeOn(Schedulers.io())
                .subscribe();

        // The ThreeTen backport needs an Application, so its setup is skipped when init gets any
        // other kind of context.
        if (context instanceof Application) {
            AndroidThreeTen.init((Application)context);
        }

        Single.fromCallable(new AppStateCallable(context))
                .subscribeOn(Schedulers.io())
                .subscribe();

        Iconics.init(context);

        // Registered after Iconics.init so these icon fonts are available wherever Iconics is
        // used.
        Iconics.registerFont(KTypeface.Icon.kst_logo.getTypeface());
        Iconics.registerFont(CommunityMaterial.Icon.cmd_format_font.getTypeface());

        // The upgrader runs only in the service process, while the config-id task below runs only
        // in the editor process.
        if (!isEditorProcess(context)) {
            AppUpgrader.upgrade(context);
        }

        if (isEditorProcess(context)) {
            Single.fromCallable(new ConfigIdsCallable(context))
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }

        BrokerManager.getInstance(context).scheduleNetworkUpdate();

        // When the build enables it, every violation StrictMode can detect is logged; the thread
        // policy covers only the thread that calls init.
        if (BuildEnv.isStrictModeEnabled()) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
        }
    }

    /**
     * Check if current context is in the editor process
     *
     * @param context the context
     * @return true if the editor process
     */
    @Deprecated
    public static boolean isEditorProcess(Context context) {
        return BuildEnv.isEditor(context);
    }

    /**
     * Check if the App was started in multi-process mode (Editor in a separate process)
     *
     * @return true if app running in multi-process mode
     */
    public static boolean isMultiProcess() {
        // False both before init and when editor and service share one process.
        return (multiProcess!=null && multiProcess);
    }

    /**
     * Broadcast an update request
     *
     * @param context the context
     * @param tag a string identifying the caller
     * @param updateFlags the update flags
     */
    public static void sendRefreshBroadcast(Context context, String tag, UpdateFlags updateFlags) {
        // Sends a broadcast with the update flags, limited to this app's package. When a tag is
        // given it is added as "tag [flags]", using the flags' toString.
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("org.lansaza.actions.REFRESH");
        intent.putExtra("org.lansaza.extra.UPDATE_FLAGS", updateFlags.getFlags());
        if (tag != null) {
            intent.putExtra("org.lansaza.extra.UPDATE_TAG", String.format("%s [%s]", tag, updateFlags));
        }

        // In-process listeners get the update through ContentLoader before the broadcast, so they
        // are told even if sending fails.
        ContentLoader.getInstance().publishUpdate(updateFlags);

        // One retry follows a RuntimeException; a second failure is dropped without logging.
        try {
            context.sendBroadcast(intent);
        } catch (RuntimeException rEx) {
            AppLog.w(LOG_TAG, "Unable to send broadcast", rEx);
            try {
                context.sendBroadcast(intent);
            } catch (RuntimeException e) {
                // Not asking again on 2nd try
            }
        }
    }

    /**
     * Shows a toast with the throwable message
     *
     * @param context a context
     * @param throwable the error
     */
    public static void postErrorToast(Context context, Throwable throwable) {
        // A null context is ignored; posting to the main looper lets this be called from any
        // thread.
        if (context != null) {
            try {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new ErrorToastTask(context, throwable));
            } catch (Exception e) {
                AppLog.w(LOG_TAG, "Unable to show Toast", e);
            }
        }
    }

    /**
     * Shows a toast with the given string resource
     *
     * @param context a context
     * @param resId the message resource id
     */
    public static void showToastRes(Context context, int resId) {
        if (context != null) {
            try {
                // Delegates to postToast, so the toast is posted to the main thread and not shown
                // at once.
                postToast(context, context.getString(resId));
            } catch (Exception e) {
                AppLog.w(LOG_TAG, "Unable to show Toast", e);
            }
        }
    }

    /**
     * Shows a toast with the message
     *
     * @param context a context
     * @param message the message text
     */
    public static void postToast(Context context, String message) {
        if (context != null) {
            try {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new ToastTask(context, message));
            } catch (Exception e) {
                AppLog.w(LOG_TAG, "Unable to show Toast", e);
            }
        }
    }
}
