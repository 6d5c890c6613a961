package runtime.startup

import android.app.Activity
import org.lansaza.lib.AppUtils

/**
 * Run by the launcher screen before anything else: makes sure the app-wide start-up (environment
 * type, logging, icon fonts) has run, even when the application's background start has not got
 * there yet. AppUtils.init runs only once.
 */
object StartupHook {
    @JvmStatic
    fun onActivityCreate(activity: Activity) {
        AppUtils.init(activity.applicationContext)
    }
}
