package org.lansaza.lib

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Build
import android.view.Display
import android.view.WindowManager
import org.lansaza.config.LocaleConfig
import org.lansaza.lib.extensions.logTag

/**
 * This object holds a singleton instance for a window/display context for the application.
 */
object WindowContextHolder {

    /**
     * Set once and never cleared. Later calls return this instance whatever context they pass.
     */
    private var windowContext: Context? = null

    /**
     * Obtain (or create if needed) a window context for Kustom.
     *
     * Below API level 30 this function returns a configuration context (or the application context).
     *
     * @param context any context (application, service or activity). Application context will be used
     * @return a single instance context
     */
    @SuppressLint("WrongConstant")
    @JvmStatic
    @Synchronized
    fun getWindowContext(context: Context): Context? {
        // Synchronized, so concurrent first calls create only one context.
        if (windowContext == null) {
            val appContext = context.applicationContext
            var newContext: Context? = null
            // Without an application context nothing is stored, and the next call tries again.
            if (appContext != null) {
                AppLog.info(logTag(), "Creating Kustom Window Context")
                val redirectContext = appContext.createConfigurationContext(appContext.resources.configuration)
                newContext = (redirectContext ?: appContext)
                        .also { LocaleConfig.getInstance(appContext).applyLocale(it) }
                        .run {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                val displayManager = appContext.getSystemService(DisplayManager::class.java)
                                // Uses the default display. The overlay window type on the next call is
                                // why lint's WrongConstant check is suppressed.
                                val display = displayManager!!.getDisplay(Display.DEFAULT_DISPLAY)
                                val displayContext = createDisplayContext(display)
                                displayContext.createWindowContext(
                                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                                        null
                                )
                            } else {
                                this
                            }
                        }
            }
            windowContext = newContext
        }
        return windowContext
    }
}
