/*
 * Exposes the live-wallpaper settings and launches the system live-wallpaper picker. The boolean
 * settings are read fresh from local config on every access. The refresh interval is cached after
 * its first read until reset runs. The companion builds the only instances, since the constructor
 * is private, and also holds the setting keys and the picker launcher.
 */
package org.lansaza.config

import android.app.Activity
import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import java.util.concurrent.atomic.AtomicBoolean
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.tag
import org.lansaza.lib.options.RefreshRate
import org.lansaza.lib.utils.LazyValue

class WallpaperConfig private constructor(context: Context) : LocalConfigClient(context, true) {

    /**
     * Stays null until refreshMillis first computes it, and goes back to null in reset.
     */
    private var cachedRefreshMillis: Long? = null

    val pendingFlag: AtomicBoolean = AtomicBoolean(true)

    /**
     * Clearing the cache forces the next refreshMillis read to fetch the stored rate again.
     */
    override fun reset() {
        cachedRefreshMillis = null
    }


    val isNoParallelRender: Boolean
        get() = readString(NO_PARALLEL_RENDER_KEY).equals("true", true)

    val isHideFiveSecs: Boolean
        get() = readString(HIDE_5SECS_KEY).equals("true", true)

    /**
     * Turns the stored refresh-rate option into milliseconds once and then returns the cached
     * value until reset.
     */
    val refreshMillis: Long
        get() {
            if (cachedRefreshMillis == null) {
                cachedRefreshMillis = getValue(REFRESH_RATE_KEY, RefreshRate::class).getMaxRefreshMillis()
            }
            return cachedRefreshMillis!!
        }

    val isDirectTouch: Boolean
        get() = readString(DIRECT_TOUCH_KEY).equals("true", true)

    /**
     * Is false when no live wallpaper is set, because a null wallpaperInfo gives a null package
     * name that never equals this package.
     */
    val isCurrentWallpaper: Boolean
        get() = (context.packageName == WallpaperManager.getInstance(context).wallpaperInfo?.packageName)

    companion object : LazyValue<WallpaperConfig, Context>(::WallpaperConfig) {

        const val NO_PARALLEL_RENDER_KEY = "settings_no_parallel_render"
        const val REFRESH_RATE_KEY = "settings_refresh_rate"
        const val HIDE_5SECS_KEY = "settings_hide5secs"
        const val DIRECT_TOUCH_KEY = "settings_direct_touch"

        // The picker targets the WpGLService component. A missing class is only printed and the
        // callback is not called. A missing picker activity is logged and then reported through
        // onActivityNotFound.
        fun startWallpaperPicker(activity: Activity, requestCode: Int, onActivityNotFound: () -> Unit) {
            try {
                val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                intent.putExtra(
                    WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, ComponentName(
                    activity, Class.forName("org.lansaza.wallpaper.WpGLService")
                    )
                )
                @Suppress("DEPRECATION")
                activity.startActivityForResult(intent, requestCode)
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            } catch (e: ActivityNotFoundException) {
                AppLog.w(tag, "Wallpaper picker not found", e)
                onActivityNotFound.invoke()
            }
        }
    }

}
