/*
 * Reads live-wallpaper settings, mostly as case-insensitive "true" flags, caches the refresh rate
 * until onChanged clears it, and opens the system live-wallpaper picker preselected on the app's
 * wallpaper service.
 */
package org.lansaza.config

import android.app.Activity
import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import org.lansaza.config.provider.BaseConfigProvider
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.options.RefreshRate
import org.lansaza.lib.utils.LazyValue
import java.util.concurrent.atomic.AtomicBoolean

class WallpaperSettings private constructor(context: Context) : BaseConfigProvider(context, true) {

    /**
     * An AtomicBoolean, so it can be read and flipped from different threads without locking.
     */
    val renderEnabled = AtomicBoolean(true)

    private var cachedRefreshMillis: Long? = null

    fun isWallpaperActive(): Boolean {
        val packageName = context.packageName
        val currentWP = WallpaperManager.getInstance(context).wallpaperInfo
        // With no live wallpaper set, wallpaperInfo is null and this is false.
        return packageName == currentWP?.packageName
    }

    override fun onChanged() {
        cachedRefreshMillis = null
    }

    fun isParallelRenderDisabled(): Boolean {
        // With no stored value the default comes from the build environment, so the key only
        // overrides it.
        return getString(NO_PARALLEL_RENDER_KEY, BuildEnv.isParallelRenderDisabledByDefault().toString())
            .equals("true", true)
    }

    fun isHide5SecsEnabled(): Boolean {
        return getString(HIDE_5_SECS_KEY).equals("true", true)
    }

    fun getRefreshRateMillis(): Long {
        if (cachedRefreshMillis != null) {
            return cachedRefreshMillis ?: 0
        }
        // The first read after onChanged stores the enum's maxRefreshMillis; later calls return it
        // without reading storage.
        return getEnum(REFRESH_RATE_KEY, RefreshRate::class).maxRefreshMillis.also {
            cachedRefreshMillis = it
        }
    }

    fun isDirectTouchEnabled(): Boolean {
        return getString(DIRECT_TOUCH_KEY).equals("true", true)
    }

    companion object : LazyValue<WallpaperSettings, Context>(::WallpaperSettings) {

        const val NO_PARALLEL_RENDER_KEY = "settings_no_parallel_render"
        const val HIDE_5_SECS_KEY = "settings_hide5secs"
        const val REFRESH_RATE_KEY = "settings_refresh_rate"
        const val DIRECT_TOUCH_KEY = "settings_direct_touch"

        fun openWallpaperPicker(activity: Activity, requestCode: Int, onActivityNotFound: () -> Unit) {
            try {
                val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                val componentName = ComponentName(
                    activity,
                    Class.forName("org.lansaza.wallpaper.WpGLService")
                )

                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName)
                activity.startActivityForResult(intent, requestCode)
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            } catch (e: ActivityNotFoundException) {
                AppLog.w(logTag(), "Wallpaper picker not found", e)
                // Called only when no activity handles the picker intent.
                onActivityNotFound.invoke()
            }
        }
    }
}
