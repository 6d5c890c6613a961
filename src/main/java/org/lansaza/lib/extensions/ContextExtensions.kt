package org.lansaza.lib.extensions

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.hardware.display.DisplayManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.TypedValue
import android.view.Display
import android.view.WindowManager
import android.widget.Toast
import androidx.annotation.AnyRes
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import org.lansaza.lib.AppLog

private fun createTag() = AppLog.tagFor(Context::class.java)

/**
 * Returns true if this application is installed on an SD Card
 */
fun Context.isInstalledOnSdCard(): Boolean {
    return try {
        val pm = this.packageManager
        val info = pm.getPackageInfo(this.packageName, 0)
        info.applicationInfo?.let { (it.flags and ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE }
            ?: false
    } catch (e: Exception) {
        AppLog.w(logTag(), "Unable to determine if app is installed on SD card")
        false
    }
}

/**
 * Loads a float attribute value from theme
 */
fun Context.getStyleFloat(style: Int): Float {
    // A single attribute is requested, so its value sits at index 0. An unset attribute reads as
    // 0f. The array must be recycled after reading.
    val a = this.obtainStyledAttributes(intArrayOf(style))
    val value = a.getFloat(0, 0f)
    a.recycle()
    return value
}

private fun getDisplayContext(ctx: Context): Context {
    // On API 30 and above, an overlay window context on the default display lets a Toast be shown
    // from a non-Activity context. Older versions get the application context.
    var context = ctx.applicationContext
    val display =
        context.getSystemService(DisplayManager::class.java)!!
            .getDisplay(Display.DEFAULT_DISPLAY)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        context = context.createDisplayContext(display).createWindowContext(
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            null
        )
    return context
}

/**
 * Returns the package name of the default home launcher, or null if none can be resolved
 */
fun Context.getLauncherPackage(): String? {
    return try {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.resolveActivity(packageManager)?.packageName
    } catch (e: Exception) {
        AppLog.w(logTag(), "Unable to get launcher package")
        null
    }
}

/**
 * Resolve a text string based on resource id
 *
 * @param res the string resource id
 * @param text fallback text if res is not valid
 * @return a CharSequence matching the res Id
 */
fun Context.resolveText(@StringRes res: Int?, text: CharSequence? = null): CharSequence {
    // Resource id 0 counts as no resource. The fallback is text, then an empty string.
    return if (res != null && res != 0) getString(res) else text ?: ""
}

/**
 * The tag is built on first use only.
 */
private val lazyTag: Lazy<String> = lazy { createTag() }

private fun logTag() = lazyTag.value

fun Context.hasPermission(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(
        this,
        permission
    ) == PackageManager.PERMISSION_GRANTED
}

/**
 * Returns true if device is able to (AND HAS PERMISSION TO) access network services
 */
fun Context.isNetworkAvailable(): Boolean {
    // Returns false when the connectivity service is unavailable.
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    return try {
        val activeNetwork = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
        
        // Only Wi-Fi, cellular, Ethernet and VPN transports count. Without capabilities, the
        // legacy NetworkInfo state is used instead.
        if (capabilities != null) {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
        } else {
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
        }
    } catch (ex: NoSuchMethodError) {
        true
    }
}

/**
 * Returns true if device is able to (AND HAS PERMISSION TO) access network services using Mobile
 * Data
 */
fun Context.isMobileDataConnected(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    return try {
        val activeNetwork = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
        if (capabilities != null) {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        } else {
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            activeNetworkInfo?.type == ConnectivityManager.TYPE_MOBILE
                    || activeNetworkInfo?.type == ConnectivityManager.TYPE_WIMAX
                    || activeNetworkInfo?.type == ConnectivityManager.TYPE_MOBILE_DUN
        }
    } catch (ex: NoSuchMethodError) {
        false
    }
}

/**
 * Open an url via INTENT.ACTION_VIEW
 *
 * @param context the context used to start the activity, nothing happens if null
 * @param uri the url to be opened
 */
fun openUrl(context: Context?, uri: String) {
    context?.startActivitySafely(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
}

/**
 * Resolves a string attribute to the actual resource Id
 *
 * @param attrId the attribute resource Id
 * @return the resource Id
 */
@AnyRes
fun Context.resolveAttributeResourceId(@AttrRes attrId: Int): Int {
    return try {
        val value = TypedValue()
        this.theme.resolveAttribute(attrId, value, true)
        value.resourceId
    } catch (ex: Exception) {
        ex.printStackTrace()
        0
    }
}

/**
 * Starts an Activity ensuring that the FLAG_ACTIVITY_NEW_TASK is present when needed
 */
fun Context?.startActivitySafely(intent: Intent) {
    try {
        // NEW_TASK is added whenever the intent does not target this context's package, including
        // when it has no package at all.
        if (intent.`package` != this?.packageName) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        this?.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        AppLog.e(logTag(), "Unable to start activity", e)
        postToast(this, e.localizedMessage, duration = Toast.LENGTH_LONG)
    }
}

/**
 * Utility function to Open the Application Settings
 *
 * @param packageName the package whose settings are opened, defaults to this app
 */
fun Context.openAppSettings(packageName: String? = null) {
    // An explicit package wins over this app's. Nothing is opened if neither is known.
    val name = packageName ?: this.packageName ?: return
    val i = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    i.data = Uri.parse("package:$name")
    startActivitySafely(i)
}

/**
 * Start an Action targeting current package
 * @param action name of the action
 * @param init lambda applied to the intent
 */
fun Context.startAction(
    action: String,
    init: (Intent.() -> Unit)? = null
) {
    val intent = Intent(action)
    intent.`package` = this.packageName
    // Runs after the package is set, so init can override it.
    init?.also { intent.apply(it) }
    startActivitySafely(intent)
}

/**
 * Starts an Action which returns a response targeting current package
 * @param action name of the action
 * @param requestCode start activity for result code
 * @param beforeStart lambda which is called on intent before starting the activity; it's a good place to set the intent extras
 */
fun Activity.startActionForResult(
    action: String,
    requestCode: Int? = null,
    beforeStart: ((Intent) -> Unit)? = null
) {
    val intent = Intent(action)
    intent.`package` = this.packageName
    beforeStart?.let { it(intent) }
    // With a requestCode, a missing activity throws instead of being caught. Without one, no
    // result is delivered.
    if (requestCode != null) {
        this.startActivityForResult(intent, requestCode)
    } else {
        this.startActivitySafely(intent)
    }
}

/**
 * Post a Toast
 *
 * @param message the message to display
 * @param stringRes a resource to display instead of message
 * @param duration duration of toast
 */
fun postToast(
    context: Context?,
    message: String? = null,
    @StringRes stringRes: Int = 0,
    duration: Int = Toast.LENGTH_SHORT
) {
    context?.let { c ->
        try {
            // A non-empty message takes precedence over stringRes. If both are empty, nothing is
            // shown; this return exits postToast itself.
            val msg = message.takeUnless { it.isNullOrEmpty() } ?: kotlin.run {
                if (stringRes == 0) {
                    AppLog.w(logTag(), "Toast message is empty or null, not showing toast")
                    return
                } else {
                    c.getString(stringRes)
                }
            }

            // Posted to the main looper so callers on any thread can show a Toast.
            Handler(Looper.getMainLooper()).post { displayToast(c, msg, duration) }
        } catch (ex: Exception) {
            AppLog.w(logTag(), "Unable to show Toast", ex)
        }
    }
}

/**
 * Post a Toast from this context, see [postToast]
 */
@JvmName("postToastFrom")
fun Context?.postToast(
    text: String? = null,
    @StringRes textResId: Int = 0,
    length: Int = Toast.LENGTH_SHORT,
) = postToast(this, text, textResId, length)

private fun displayToast(context: Context, message: String, duration: Int) {
    // An Activity is used directly. Other contexts go through the display context.
    val ctx = if(context is Activity) {
        context
    } else {
        getDisplayContext(context)
    }
    val toast = Toast.makeText(ctx, message, duration)
    toast.show()
}

@ColorInt
fun Context.getThemeColor(@AttrRes attr: Int): Int {
    return try {
        with(theme.obtainStyledAttributes(intArrayOf(attr))) {
            // An unresolved attribute gives 0 (transparent). recycle() runs after the color is
            // read.
            getColor(0, 0).also { recycle() }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        Color.BLACK
    }
}
