/*
 * Reports the screen size in pixels through a provider chosen once, when the object is first used,
 * from the running API level. Up to and including API 30, the legacy provider reads the default
 * display's real metrics. If the display is null or anything throws, it falls back to the system
 * resources' display metrics. From API 31, a UI context gives the bounds of the current window,
 * and a non-UI context gets the system display metrics instead.
 */
package org.lansaza.lib.utils

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import android.util.Size
import android.view.WindowManager
import androidx.annotation.RequiresApi
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag

@Suppress("DEPRECATION")
internal object ScreenSizeHelper {
    private val screenSizeProvider =
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> Api31ScreenSizeProvider()
            // API 31 and up matched above, so this branch covers only API 30, whose provider just
            // delegates to the legacy one.
            Build.VERSION.SDK_INT > Build.VERSION_CODES.Q -> Api30ScreenSizeProvider()
            else -> LegacyScreenSizeProvider()
        }

    fun getScreenSize(context: Context) = screenSizeProvider.getScreenSize(context)

    @Suppress("DEPRECATION")
    private open class LegacyScreenSizeProvider {
        open fun getScreenSize(context: Context) =
            try {
                val display = context.getSystemService(WindowManager::class.java)!!.defaultDisplay
                val metrics =
                    display
                        ?.let { DisplayMetrics().apply { display.getRealMetrics(this) } }
                        ?: Resources.getSystem().displayMetrics
                Size(metrics.widthPixels, metrics.heightPixels)
            } catch (e: Exception) {
                AppLog.warning(this.logTag(), "Error getting screen size via service: ${e.message}")
                val metrics = Resources.getSystem().displayMetrics
                Size(metrics.widthPixels, metrics.heightPixels)
            }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private class Api30ScreenSizeProvider : LegacyScreenSizeProvider() {
        override fun getScreenSize(context: Context): Size {
            return super.getScreenSize(context)
        }
    }

    @RequiresApi(Build.VERSION_CODES.S)
    private class Api31ScreenSizeProvider : LegacyScreenSizeProvider() {
        override fun getScreenSize(context: Context): Size {
            // Non-UI contexts skip the window metrics and return the system display metrics with a
            // warning.
            if (!context.isUiContext) {
                AppLog.warning(this.logTag(), "Using getScreenSize() from non UI context")
                val metrics = Resources.getSystem().displayMetrics
                return Size(metrics.widthPixels, metrics.heightPixels)

            } else {
                val metrics = context.getSystemService(WindowManager::class.java)!!.currentWindowMetrics
                return Size(metrics.bounds.width(), metrics.bounds.height())
            }
        }
    }
}
