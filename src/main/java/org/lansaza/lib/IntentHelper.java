/*
 * Groups static helpers that build and start intents and show short messages to the user. Editor
 * discovery and launch share one custom action: queryEditors lists the activities that handle it,
 * and createEditorIntent targets one of them. Messages go to a Snackbar, posted to the UI thread,
 * when the activity's layout has a view with id snackbar; otherwise they go to a toast. URLs open
 * through a wrapper that turns a missing handler into a logged error and an error toast.
 */
package org.lansaza.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import org.lansaza.config.variants.PresetVariant;

public class IntentHelper {

    private final static String TAG = AppLog.tagFor(IntentHelper.class);

    private final static String ACTION_EDIT_KODE = "org.lansaza.intent.action.EDIT_KODE";

    public static void showSnackbar(View tray, String text) {
        Snackbar.make(tray, text, Snackbar.LENGTH_SHORT)
                .show();
    }

    /**
     * With a resolved activity, the intent names its package and class explicitly. With null input
     * or missing activity info, it stays an implicit intent that carries only the action.
     */
    public static Intent createEditorIntent(ResolveInfo resolveInfo) {
        Intent intent = new Intent(ACTION_EDIT_KODE);
        if (resolveInfo != null) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo != null && activityInfo.applicationInfo != null) {
                intent.setComponent(new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name));
            }
        }
        return intent;
    }

    /**
     * Any failure while querying is logged and yields an empty array, so callers never receive
     * null.
     */
    public static ResolveInfo[] queryEditors(PackageManager packageManager) {
        Intent intent = new Intent(ACTION_EDIT_KODE);
        try {
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
            return resolveInfos.toArray(new ResolveInfo[0]);
        } catch (Exception e) {
            AppLog.warningWithThrowable(TAG, "Unable to list Kode Editors", e);
        }
        return new ResolveInfo[0];
    }

    public static void openUrl(Context context, String url) {
        startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openUnreadInfo(Context context) {
        openUrl(context, "https://apps.example/unread/info");
    }

    /**
     * Only ActivityNotFoundException is caught here; any other exception thrown by startActivity
     * reaches the caller.
     */
    private static void startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.errorWithThrowable(TAG, "Unable to start activity", e);
            AppUtils.postErrorToast(context, e);
        }
    }

    public static void showSnackbar(Activity context, int resId) {
        if (context != null) {
            showMessage(context, context.getString(resId));
        }
    }

    /**
     * Posts a message to the user and shows it inside a Snackbar
     * @param a The Activity performing the message
     * @param message message text
     */
    public static void showMessage(@NonNull Activity a, String message) {
        // Looks up the snackbar host in the current layout; if there is none, the message falls
        // through to a toast.
        View view = a.findViewById(R.id.snackbar);
        if (view != null) {
            try {
                // Shows the Snackbar on the UI thread, so callers may post from any thread;
                // returning here skips the toast fallback.
                a.runOnUiThread(new SnackbarTask(view, message));
                return;
            } catch (Exception e) {
                AppLog.warning(TAG, "Unable to create snakbar: " + e.getMessage());
            }
        }
        AppUtils.postToast(a, message);
    }

    public static void showError(Activity a, Throwable e) {
        AppLog.warningWithThrowable(TAG, "Error: " + e.getLocalizedMessage(), e);
        if (a != null) {
            showMessage(a, "Error: " + e.getLocalizedMessage());
        }
    }

    /**
     * Restricts the loader intent to this app's own package and passes the variant's file
     * extension. requestId is unboxed, so it must not be null.
     */
    public static void launchLoader(@NonNull Activity activity, PresetVariant variant, Integer requestId) {
        Intent intent = new Intent("org.lansaza.APP_LOADER");
        intent.setPackage(activity.getPackageName());
        intent.putExtra("kustom.loader.extra.PRESET_EXTENSION", variant.getFileExtension());
        activity.startActivityForResult(intent, requestId);
    }

    /**
     * Fragment form of the loader launch. The package comes from requireContext(), which throws if
     * the fragment is not attached, and the result returns to the fragment.
     */
    public static void launchLoader(@NonNull Fragment fragment, PresetVariant variant, Integer requestId) {
        Intent intent = new Intent("org.lansaza.APP_LOADER");
        intent.setPackage(fragment.requireContext().getPackageName());
        intent.putExtra("kustom.loader.extra.PRESET_EXTENSION", variant.getFileExtension());
        fragment.startActivityForResult(intent, requestId);
    }

}
