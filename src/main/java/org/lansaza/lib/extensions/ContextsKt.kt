package org.lansaza.lib.extensions

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import org.lansaza.lib.AppLog

private val tagLazy = lazy { AppLog.tagFor(Context::class.java) }
private val tag: String
    get() = tagLazy.value

/**
 * Show a toast message in UI Thread
 * @param text to show
 * @param length length of toast
 */
fun Context?.postToast(
    text: String? = null,
    @StringRes textResId: Int = 0,
    length: Int = Toast.LENGTH_SHORT,
) {
    // A null context does nothing and shows no toast.
    if (this == null) {
        return
    }
    try {
        // Non-empty text wins over textResId. With neither given, an empty toast is still posted.
        val showText: String = if (!text.isNullOrEmpty()) text else (if (textResId != 0) getString(textResId) ?: "" else "")
        // Posting to the main looper lets callers use this from any thread. A failure inside
        // showToastNow happens later and is not caught by this try.
        Handler(Looper.getMainLooper()).post { showToastNow(this, showText, length) }
    } catch (e: Exception) {
        AppLog.error(logTagOf(), "Unable to show Toast", e)
    }
}

/**
 * Safely starts an activity
 *
 * @param intent Intent to launch
 */
fun Context?.startActivitySafely(intent: Intent) {
    try {
        // A null package never equals packageName, so intents without an explicit package also
        // start in a new task.
        if (intent.`package` != this?.packageName) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        this?.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        AppLog.debug(tag, "Unable to start activity", e)
        postToast(e.localizedMessage, length = Toast.LENGTH_LONG)
    }
}

/**
 * Start an Activity providing the given action
 *
 * @param action to send
 * @param modify Intent to modify
 */
fun Activity.startActivityAction(
    action: String,
    reqCode: Int? = null,
    modify: (Intent.() -> Unit)? = null,
) {
    val intent = Intent(action).apply {
        // Pinning the package keeps the action inside this app. With a reqCode, a missing activity
        // is not caught.
        `package` = this@startActivityAction.packageName
        modify?.invoke(this)
    }
    if (reqCode != null) {
        startActivityForResult(intent, reqCode)
    } else {
        startActivitySafely(intent)
    }
}

/**
 * Return the package name of the default launcher application
 * @return the default launcher package name
 */
fun Context.getLauncherPackage(): String? = try {
    val intent = Intent("android.intent.action.MAIN").apply {
        addCategory("android.intent.category.HOME")
    }
    intent.resolveActivity(packageManager)?.packageName
} catch (e: Exception) {
    AppLog.warn(logTagOf(), "Unable to get launcher package")
    null
}

/**
 * Check if the provided permission is allowed
 * @param permission to check
 * @return true if permission is granted
 */
fun Context.hasPermission(permission: String): Boolean =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

/**
 * Checks if network connectivity is available
 *
 * @return true if connected
 */
fun Context.isNetworkConnected(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return try {
        // A null network info yields false, so no active network reports not connected.
        cm.activeNetworkInfo?.isConnected == true
    } catch (e: NoSuchMethodError) {
        cm.logTagOf()
        // Platforms lacking the method are treated as connected.
        true
    }
}

private fun showToastNow(context: Context, text: String, length: Int) {
    Toast.makeText(context, text, length).show()
}

/**
 * Open an URI
 * @param uri to open
 */
fun Context?.openUri(uri: String) {
    if (this == null) {
        return
    }
    val launch = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
    startActivitySafely(launch)
}

/**
 * Get a resource ID from the theme for a theme attribute
 *
 * @param attrRes Attribute to read
 * @return int value
 */
@androidx.annotation.d0_2
fun Context.resolveThemeAttr(@AttrRes attrRes: Int): Int = try {
    val outValue = TypedValue()
    theme.resolveAttribute(attrRes, outValue, true)
    // resourceId is 0 when the attribute resolves to a plain value instead of a resource. Any
    // failure also returns 0.
    outValue.resourceId
} catch (e: Exception) {
    e.printStackTrace()
    0
}

/**
 * Check if the application is installed on the SD installation
 *
 * @return boolean
 */
fun Context.isInstalledOnSdCard(): Boolean = try {
    val applicationInfo = packageManager.getPackageInfo(packageName, 0).applicationInfo
    (applicationInfo != null) && (applicationInfo.flags and ApplicationInfo.FLAG_EXTERNAL_STORAGE == ApplicationInfo.FLAG_EXTERNAL_STORAGE)
} catch (e: Exception) {
    AppLog.warn(logTagOf(), "Unable to determine if app is installed on SD card")
    false
}

/**
 * Retrieves a float style attribute
 *
 * @param attribute id of the attribute
 * @return float value
 */
fun Context.getStyleFloat(attribute: Int): Float =
    obtainStyledAttributes(intArrayOf(attribute)).run {
        // Read the value before recycle. A missing attribute yields 0.0f.
        val result = getFloat(0, 0.0f)
        recycle()
        result
    }

/**
 * Resolve a Text either using the resource or the value
 * @param resId to resolve
 * @param value default value
 */
fun Context.resolveText(@StringRes resId: Int?, value: CharSequence? = null): CharSequence =
    resId?.takeIf { it != 0 }?.let { getString(it) } ?: (value ?: "")
