package org.lansaza.lib.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.utils.colorInt
import com.mikepenz.iconics.utils.sizePx
import org.lansaza.config.ThemeSettings
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.tintDrawable
import org.lansaza.lib.options.Theme
import org.lansaza.lib.R
import java.util.concurrent.ConcurrentHashMap

object ThemeResources {
    private val TAG = AppLog.tagFor(ThemeResources::class.java)
    /**
     * Caches keyed by attribute id, one for getThemeColor and one for getThemeResourceId.
     * Entries stay until clearCache(), even if the theme setting changes.
     */
    private val attributeCache = ConcurrentHashMap<Int, Int>()
    private val resourceIdCache = ConcurrentHashMap<Int, Int>()

    /**
     * Get a color value for a given theme attribute.
     *
     */
    @Deprecated("This doesnt consider theme override, use ThemeActivity instead")
    @JvmStatic
    fun getThemeColor(context: Context, attr: Int): Int {
        // containsKey runs without the lock. The lock only serializes resolving and clearing.
        if (!attributeCache.containsKey(attr)) {
            synchronized(attributeCache) {
                // Resolved against the AppTheme style chosen from settings, not the context's own
                // theme overlay. An unresolved attribute yields 0.
                val typedValue = context.theme.obtainStyledAttributes(getThemeBaseStyle(context), intArrayOf(attr))
                val color = typedValue.getColor(0, 0)
                // The TypedArray must be recycled after its values are read.
                typedValue.recycle()
                attributeCache[attr] = color
            }
        }
        return attributeCache[attr]!!
    }


    @Deprecated("This doesnt consider theme override, use ThemeActivity instead")
    @JvmStatic
    @StyleRes
    fun getThemeBaseStyle(context: Context): Int {
        val prefs = ThemeSettings.getInstance(context)
        val themeValue = prefs.getTheme()
        // Any theme value other than DARK maps to the light style.
        return if (themeValue == Theme.DARK) R.style.AppTheme_Dark else R.style.AppTheme_Light
    }

    @Deprecated("use context.getColor directly", replaceWith = ReplaceWith("context.getColor(color)"))
    @JvmStatic
    fun getColor(context: Context, @ColorRes color: Int): Int = context.getColor(color)

    /**
     * Clear the attribute cache for theme resolution.
     */
    fun clearCache() {
        synchronized(attributeCache) {
            attributeCache.clear()
            resourceIdCache.clear()
        }
    }

    /**
     * Get a drawable for a given resource Id and colorize it based on the current theme.
     * @param resId Resource Id of the drawable.
     */
    fun getDrawable(
        @DrawableRes resId: Int,
        context: Context,
    ): Drawable? {
        val drawable = ContextCompat.getDrawable(context, resId)
        // The drawable is tinted in place with the kustomIcons theme color. A null drawable passes
        // through untinted.
        drawable?.tintDrawable(getThemeColor(context, R.attr.kustomIcons))
        return drawable
    }

    /**
     * Create a new icon and colorize it with the theme icon color.
     */
    fun createIcon(
        icon: IIcon,
        context: Context,
    ): IconicsDrawable {
        return createIconWithAttr(icon, context, R.attr.kustomIcons)
    }

    /**
     * Create a new icon and colorize it with the color of the given theme attribute.
     */
    fun createIconWithAttr(
        icon: IIcon,
        context: Context,
        attr: Int,
    ): IconicsDrawable {
        return IconicsDrawable(context, icon).apply {
            colorInt = getThemeColor(context, attr)
            sizePx = UnitHelper.dpToPixels(24f, context)
            paddingPx = UnitHelper.dpToPixels(2f, context)
        }
    }

    /**
     * Create a new icon from a given icon mapping string and colorize it based on the current theme.
     *
     * @param icon mapping string
     */
    fun createIconFromName(
        icon: String,
        context: Context,
        attr: Int,
    ): IconicsDrawable {
        // A string that cannot be parsed is logged and replaced by an empty IconicsDrawable, so a
        // drawable is always returned.
        val drawable = try {
            IconicsDrawable(context, icon)
        } catch (e: Exception) {
            AppLog.errorWithThrowable(TAG, "Unable to create icon from string: $icon", e)
            IconicsDrawable(context)
        }
        return drawable.apply {
            colorInt = getThemeColor(context, attr)
            sizePx = UnitHelper.dpToPixels(24f, context)
            paddingPx = UnitHelper.dpToPixels(2f, context)
        }
    }

    /**
     * Get a resource Id for a given theme attribute.
     */
    @Deprecated("This doesnt consider theme override, use ThemeActivity instead")
    fun getThemeResourceId(
        context: Context,
        attr: Int,
    ): Int {
        if (!resourceIdCache.containsKey(attr)) {
            synchronized(attributeCache) {
                // This uses its own cache, separate from getThemeColor. A result of 0 means no
                // resource was found.
                val typedValue = context.theme.obtainStyledAttributes(getThemeBaseStyle(context), intArrayOf(attr))
                val resourceId = typedValue.getResourceId(0, 0)
                typedValue.recycle()
                resourceIdCache[attr] = resourceId
            }
        }
        return resourceIdCache[attr]!!
    }

}
