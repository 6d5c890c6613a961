/*
 * Static helpers that read the notification list held by NotificationService. Most lookups name a
 * notification by an index inside one subset chosen by the boolean flag, resolved through
 * getNotificationAt, and return "", 0 or null when the index does not resolve or the notification
 * lacks the data. The flag is compared with isClearable() by inequality, so passing false selects
 * clearable notifications and true selects persistent ones; countClearable and getIndexForPackage
 * use the same numbering. Text, title and icon getters each try several notification extras in a
 * fixed order.
 */
package org.lansaza.lib.music;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppUtils;

public class NotificationInfo {
    private static final String TAG = AppLog.tagFor(NotificationInfo.class);

    private NotificationInfo() {
    }

    // Negative indexes count backwards from the end of the list
    private static StatusBarNotification getNotificationAt(int num, boolean clearable) {
        // The list is fetched on each call, so an index refers to whatever NotificationService
        // holds at that moment.
        StatusBarNotification[] notifications = getActiveNotifications();
        int idx = 0;
        if (num >= 0) {
            for (StatusBarNotification notification : notifications) {
                // A notification matches when its clearability differs from the flag:
                // clearable=false picks clearable entries. With num=1 and flag false the second
                // clearable entry in list order is returned.
                if (notification.isClearable() != clearable) {
                    if (idx == num) {
                        return notification;
                    }
                    idx++;
                }
            }
        } else {
            // Maps -1 to 0 and -2 to 1, so -1 picks the last matching entry and -2 the one before
            // it; an index past either end returns null.
            num = (-num) - 1;
            for (int i = notifications.length - 1; i >= 0; i--) {
                StatusBarNotification notification = notifications[i];
                if (notification.isClearable() != clearable) {
                    if (idx == num) {
                        return notification;
                    }
                    idx++;
                }
            }
        }
        return null;
    }

    public static StatusBarNotification[] getActiveNotifications() {
        return NotificationService.getActiveStatusBarNotifications();
    }

    public static PendingIntent dismissNotification(int id, boolean clearable) {
        PendingIntent deleteIntent = null;
        StatusBarNotification statusBarNotification = getNotificationAt(id, clearable);
        if (!(statusBarNotification == null || statusBarNotification.getNotification() == null)) {
            // The deleteIntent is read from the already-fetched StatusBarNotification after
            // cancelling; null is returned when nothing matched or the intent is unset.
            NotificationService.cancelStatusBarNotification(statusBarNotification);
            deleteIntent = statusBarNotification.getNotification().deleteIntent;
        }
        return deleteIntent;
    }

    public static PendingIntent getContentIntent(int id, boolean clearable) {
        PendingIntent intent = null;
        StatusBarNotification statusBarNotification = getNotificationAt(id, clearable);
        if (!(statusBarNotification == null || statusBarNotification.getNotification() == null)) {
            // Null when the index does not resolve or the notification sets no contentIntent.
            intent = statusBarNotification.getNotification().contentIntent;
        }
        return intent;
    }

    public static String getText(int id, boolean clearable) {
        StatusBarNotification notification = getNotificationAt(id, clearable);
        if (notification == null) {
            return "";
        }
        if (!(notification.getNotification() == null || notification.getNotification().extras == null)) {
            // Fallback order is android.text, then tickerText, then android.bigText; the first
            // non-empty one wins, else "".
            CharSequence text = notification.getNotification().extras.getCharSequence("android.text");
            if (!TextUtils.isEmpty(text)) {
                return text.toString();
            }
            CharSequence tt = notification.getNotification().tickerText;
            if (!TextUtils.isEmpty(tt)) {
                return tt.toString();
            }
            text = notification.getNotification().extras.getCharSequence("android.bigText");
            if (!TextUtils.isEmpty(text)) {
                return text.toString();
            }
        }
        return "";
    }

    public static int countClearable(boolean dismiss) {
        int count = 0;
        for (StatusBarNotification statusBarNotification : getActiveNotifications()) {
            // Counts entries whose clearability differs from the argument, matching the subset
            // getNotificationAt walks for the same flag.
            if (statusBarNotification.isClearable() != dismiss) {
                count++;
            }
        }
        return count;
    }

    public static int countForPackage(String notificationId) {
        int result;
        int count = 0;
        // The service count wins only above 1; otherwise the line count of the first notification
        // whose package name contains the id is used. Service count 3 gives 3; count 1 with a
        // notification holding 4 textLines gives 4, and one without textLines gives 1; no package
        // match gives 0.
        int serviceCount = NotificationService.getNotificationCount(notificationId);
        for (StatusBarNotification statusBarNotification : getActiveNotifications()) {
            String packageName = statusBarNotification.getPackageName();
            // contains() is a substring match, so an id like "com.a" also matches "com.ab"; an
            // empty id never matches.
            if (!TextUtils.isEmpty(notificationId) && packageName.contains(notificationId)) {
                count = countTextLines(statusBarNotification.getNotification().extras);
                break;
            }
        }
        if (serviceCount > 1) {
            result = serviceCount;
        } else {
            result = count;
        }
        return result;
    }

    // Index of the package's notification; non clearable ones are prefixed with "s"
    public static String getIndexForPackage(String pkg) {
        int clearableIndex = 0;
        int persistentIndex = 0;
        for (StatusBarNotification statusBarNotification : getActiveNotifications()) {
            String packageName = statusBarNotification.getPackageName();
            // Clearable and persistent entries are numbered separately in list order. For
            // [clearable X, persistent Y, clearable Z], Z gives "1" and Y gives "s0"; the plain
            // number fits getNotificationAt with flag false, the "s" one with flag true.
            if (!TextUtils.isEmpty(pkg) && packageName.contains(pkg)) {
                if (statusBarNotification.isClearable()) {
                    return String.valueOf(clearableIndex);
                }
                return "s" + persistentIndex;
            }
            if (statusBarNotification.isClearable()) {
                clearableIndex++;
            } else {
                persistentIndex++;
            }
        }
        // Returned when the package is empty or no notification's package name contains it.
        return "";
    }

    public static String getPackageName(int id, boolean clearable) {
        StatusBarNotification notification = getNotificationAt(id, clearable);
        return notification != null ? notification.getPackageName() : "";
    }

    public static String getSummaryText(int id, boolean clearable) {
        StatusBarNotification notification = getNotificationAt(id, clearable);
        if (notification == null) {
            return "";
        }
        if (!(notification.getNotification() == null || notification.getNotification().extras == null)) {
            // Only android.summaryText is consulted; missing or empty gives "".
            CharSequence summary = notification.getNotification().extras.getCharSequence("android.summaryText");
            if (!TextUtils.isEmpty(summary)) {
                return summary.toString();
            }
        }
        return "";
    }

    public static int getTextLineCount(int id, boolean clearable) {
        StatusBarNotification notification = getNotificationAt(id, clearable);
        if (notification == null) {
            return 0;
        }
        if (notification.getNotification() == null || notification.getNotification().extras == null) {
            return 0;
        }
        // Returns 0 when the notification is missing or has no extras, otherwise the textLines
        // count, which is at least 1.
        return countTextLines(notification.getNotification().extras);
    }

    public static int countTextLines(Bundle extras) {
        // A notification without an android.textLines array counts as one line, so this never
        // returns 0.
        CharSequence[] lines = (CharSequence[]) extras.get("android.textLines");
        if (lines != null) {
            return lines.length;
        }
        return 1;
    }

    @Nullable
    public static Bitmap getLargeBitmap(Context context, int num, boolean clearable) {
        StatusBarNotification notification = getNotificationAt(num, clearable);
        if (notification == null) {
            return null;
        }
        Bitmap bm = null;
        if (!(notification.getNotification() == null || notification.getNotification().extras == null)) {
            // Fallback order is android.largeIcon.big, then on Android P and up getLargeIcon(),
            // then android.largeIcon, then the posting app's icon.
            bm = toBitmap(context, notification.getNotification().extras.get("android.largeIcon.big"));
            if (bm == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Icon largeIcon = notification.getNotification().getLargeIcon();
                if (largeIcon != null) {
                    Drawable drawable = largeIcon.loadDrawable(context);
                    // Only BitmapDrawable results are used; other drawable types leave bm null and
                    // move on to the next source.
                    if (drawable instanceof BitmapDrawable) {
                        bm = ((BitmapDrawable) drawable).getBitmap();
                    }
                }
            }
            if (bm == null) {
                bm = toBitmap(context, notification.getNotification().extras.get("android.largeIcon"));
            }
        }
        if (bm == null) {
            try {
                // A non-bitmap app icon leaves the result null; lookup failures such as an unknown
                // package are logged and also give null.
                Drawable drawable = context.getPackageManager().getApplicationIcon(notification.getPackageName());
                if (drawable instanceof BitmapDrawable) {
                    return ((BitmapDrawable) drawable).getBitmap();
                }
            } catch (Exception e) {
                AppLog.w(TAG, "Unable to read pkg icon");
            }
        }
        return bm;
    }

    @Nullable
    private static Bitmap toBitmap(Context context, Object value) {
        // Accepts a Bitmap directly or an Icon that loads to a BitmapDrawable; any other value,
        // including null, gives null.
        if (value instanceof Bitmap) {
            return (Bitmap) value;
        }
        if (value instanceof Icon) {
            Drawable drawable = ((Icon) value).loadDrawable(context);
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }
        return null;
    }

    @Nullable
    public static Icon getLargeIcon(int num, boolean clearable) {
        StatusBarNotification notification = getNotificationAt(num, clearable);
        if (notification == null) {
            return null;
        }
        // Extras must be present even though only the icon is read, so a notification without
        // extras yields null.
        if (notification.getNotification() == null || notification.getNotification().extras == null) {
            return null;
        }
        return notification.getNotification().getLargeIcon();
    }

    @Nullable
    public static Icon getSmallIcon(int num, boolean clearable) {
        StatusBarNotification notification = getNotificationAt(num, clearable);
        if (notification == null) {
            return null;
        }
        if (notification.getNotification() == null || notification.getNotification().extras == null) {
            return null;
        }
        return notification.getNotification().getSmallIcon();
    }

    public static int getSmallIconResId(int num, boolean clearable) {
        StatusBarNotification notification = getNotificationAt(num, clearable);
        if (notification == null) {
            return 0;
        }
        if (notification.getNotification() == null || notification.getNotification().extras == null) {
            return 0;
        }
        // On P and up only resource-type small icons give an id; bitmap or URI icons give 0. Below
        // P the android.icon extra is read, and getInt returns 0 when it is absent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Icon smallIcon = notification.getNotification().getSmallIcon();
            return smallIcon.getType() == Icon.TYPE_RESOURCE ? smallIcon.getResId() : 0;
        }
        return notification.getNotification().extras.getInt("android.icon");
    }

    public static String getTitle(int id, boolean clearable) {
        CharSequence title;
        StatusBarNotification notification = getNotificationAt(id, clearable);
        if (notification == null) {
            return "";
        }
        if (!(notification.getNotification() == null || notification.getNotification().extras == null)) {
            // android.title is tried first, then android.title.big; both empty gives "".
            title = notification.getNotification().extras.getCharSequence("android.title");
            if (!TextUtils.isEmpty(title)) {
                return title.toString();
            }
            title = notification.getNotification().extras.getCharSequence("android.title.big");
            if (!TextUtils.isEmpty(title)) {
                return title.toString();
            }
        }
        return "";
    }

    public static long getPostTime(int id, boolean clearable) {
        StatusBarNotification notification = getNotificationAt(id, clearable);
        if (notification == null) {
            return 0;
        }
        // Post time in epoch milliseconds; 0 marks an unresolved index.
        return notification.getPostTime();
    }

    // Group summaries are not displayed
    protected static boolean isDisplayable(StatusBarNotification statusBarNotification) {
        // The check applies only from Android N on; a grouped entry with no Notification object
        // counts as not displayable.
        if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.N) && statusBarNotification.isGroup()) {
            if (statusBarNotification.getNotification() == null) {
                return false;
            }
            // The summary flag is tested only from O on, so on N and N_MR1 every grouped
            // notification with a Notification object passes.
            if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.O) && (statusBarNotification.getNotification().flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
                return false;
            }
        }
        return true;
    }
}
