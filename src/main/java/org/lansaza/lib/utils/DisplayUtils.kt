/*
 * Returns display measurements, each computed on first request and then held in a process-wide
 * nullable field. getMaxScreenDimension, getScreenWidthDp, getScreenHeightDp and isLandscape all
 * read through getScreenPoint, which asks ScreenSizeHelper for the pixel size. The bar heights
 * come from system dimen resources converted to dp. clearCache() resets only density and the
 * screen point, so the bar heights, navigation bar presence and the maximum dimension keep their
 * first values.
 */
package org.lansaza.lib.utils

import android.content.Context
import android.graphics.Point
import android.view.ViewConfiguration
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Utilities for getting informations about the display
 */
@Suppress("unused")
object DisplayUtils {
    private var hasNavigationBar: Boolean? = null
    private var cachedNavigationBarHeight: Int? = null
    private var cachedStatusBarHeight: Int? = null
    private var cachedMaxScreenDimension: Int? = null
    private var cachedStatusBarHeightPx: Int? = null
    private var cachedDensity: Float? = null
    private var cachedScreenPoint: Point? = null

    @JvmStatic
    fun densityValue(context: Context): Float {
        if (cachedDensity == null) {
            cachedDensity = context.resources.displayMetrics.density
        }
        return cachedDensity!!
    }

    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int {
        if (!hasNavigationBar(context)) {
            return 0
        }
        if (cachedNavigationBarHeight == null) {
            val resources = context.resources
            val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            // Pixels are divided by density and truncated to dp, e.g. 144 px at density 3.0 gives
            // 48; a missing resource caches 0.
            cachedNavigationBarHeight =
                if (id > 0) {
                    (resources.getDimensionPixelSize(id) / resources.displayMetrics.density).toInt()
                } else {
                    0
                }
        }
        // A cached 0 is replaced by 50 on every call, so this returns 0 only when
        // hasNavigationBar() is false.
        return if (cachedNavigationBarHeight!! > 0) cachedNavigationBarHeight!! else 50
    }

    /**
     * Rounds px / density, e.g. 2400 px at density 2.75 gives 872.7, returned as 873.
     */
    @JvmStatic
    fun getScreenHeightDp(context: Context): Int = (getScreenPoint(context).y / densityValue(context)).roundToInt()

    @JvmStatic
    fun getScreenWidthDp(context: Context): Int = (getScreenPoint(context).x / densityValue(context)).roundToInt()

    @JvmStatic
    fun getMaxScreenDimension(context: Context): Int {
        // Computed from the screen point only once; a later forceRefresh or clearCache does not
        // update it.
        if (cachedMaxScreenDimension == null) {
            getScreenPoint(context).let {
                cachedMaxScreenDimension = max(it.x, it.y)
            }
        }
        return cachedMaxScreenDimension!!
    }

    @JvmStatic
    @JvmOverloads
    fun getScreenPoint(
        context: Context,
        forceRefresh: Boolean = false,
    ): Point {
        if (cachedScreenPoint == null || forceRefresh) {
            val screenSize = ScreenSizeHelper.getScreenSize(context)
            val newSize = Point(screenSize.width, screenSize.height)
            // The size change is logged only when an earlier value existed and differs; the first
            // fill logs nothing.
            cachedScreenPoint?.let { old ->
                if (old != newSize) {
                    AppLog.info(
                        message = "New screen size: ${newSize.x}x${newSize.y}",
                        tag = this.logTag(),
                    )
                }
            }
            cachedScreenPoint = newSize
        }
        return cachedScreenPoint!!
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        if (cachedStatusBarHeight == null) {
            val resources = context.resources
            val id = resources.getIdentifier("status_bar_height", "dimen", "android")
            cachedStatusBarHeight =
                if (id > 0) {
                    (resources.getDimensionPixelSize(id) / resources.displayMetrics.density).toInt()
                } else {
                    0
                }
        }
        // Uses the same conversion as the navigation bar, with 25 returned whenever the cached
        // value is 0.
        return if (cachedStatusBarHeight!! > 0) cachedStatusBarHeight!! else 25
    }

    private fun hasNavigationBar(context: Context): Boolean {
        if (hasNavigationBar == null) {
            // A device with a permanent menu key is taken to have no navigation bar.
            hasNavigationBar = !ViewConfiguration.get(context).hasPermanentMenuKey()
        }
        return hasNavigationBar!!
    }

    @JvmStatic
    fun isLandscape(context: Context): Boolean =
        getScreenPoint(context).let {
            // A square screen counts as not landscape.
            it.x > it.y
        }

    fun clearCache() {
        cachedDensity = null
        cachedScreenPoint = null
    }
}
