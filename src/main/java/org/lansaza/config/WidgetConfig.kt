/*
 * Reads the widget settings from local config and finds this app's widgets through the system
 * widget manager. Orientation, size mode and update mode are each parsed once and cached until
 * reset clears them. An unknown stored name is logged and replaced by that setting's default. The
 * companion lists the app's widget IDs, keeping the last successful result, and loads one widget's
 * info through a content-provider query.
 */
package org.lansaza.config

import android.appwidget.AppWidgetManager
import android.content.Context
import android.net.Uri
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.tag
import org.lansaza.lib.options.WidgetOrientation
import org.lansaza.lib.options.WidgetSizeMode
import org.lansaza.lib.options.WidgetUpdateMode
import org.lansaza.lib.utils.LazyValue
import org.lansaza.lib.widget.WidgetInfo

class WidgetConfig private constructor(context: Context) : LocalConfigClient(context, true) {

    /**
     * Caches the orientation value resolved from the stored mode, not the mode itself.
     */
    private var cachedOrientation: Int?=null
    private var cachedSizeMode: WidgetSizeMode? = null
    private var cachedUpdateMode: WidgetUpdateMode? = null

    /**
     * Clearing the three caches makes each getter parse its stored value again on its next access.
     */
    override fun reset() {
        cachedOrientation = null
        cachedSizeMode = null
        cachedUpdateMode = null
    }

    /**
     * Defaults to the DEFAULT mode and converts it through getOrientation; the current
     * configuration orientation is used only if the cache is still null after that.
     */
    val orientation: Int
        get() {
            if (cachedOrientation == null) {
                val value = getString(ORIENTATION_KEY, "DEFAULT")
                val mode: WidgetOrientation = try {
                    WidgetOrientation.valueOf(value)
                } catch (e: Exception) {
                    AppLog.w(tag, "Cant get widget orientation setting, using default")
                    WidgetOrientation.DEFAULT
                }

                cachedOrientation = mode.getOrientation(context)
            }

            return cachedOrientation ?: context.resources.configuration.orientation
        }

    /**
     * Defaults to LOCK when nothing is stored or the stored name is unknown.
     */
    val sizeMode: WidgetSizeMode
        get() {
            if (cachedSizeMode == null) {
                val value = getString(SIZE_MODE_KEY, "LOCK")
                try {
                    cachedSizeMode = WidgetSizeMode.valueOf(value)
                } catch (e: Exception) {
                    AppLog.w(tag, "Cant get widget orientation setting, returning default")
                    cachedSizeMode = WidgetSizeMode.LOCK
                }

            }
            return cachedSizeMode ?: WidgetSizeMode.LOCK
        }

    /**
     * Defaults to DEFAULT when nothing is stored or the stored name is unknown.
     */
    val updateMode: WidgetUpdateMode
        get() {
            if (cachedUpdateMode == null) {
                val value = getString(UPDATE_MODE_KEY, "DEFAULT")
                try {
                    cachedUpdateMode = WidgetUpdateMode.valueOf(value)
                } catch (e: Exception) {
                    AppLog.w(tag, "Unable to get widget orientation setting, returning default")
                    cachedUpdateMode = WidgetUpdateMode.DEFAULT
                }

            }
            return cachedUpdateMode ?: WidgetUpdateMode.DEFAULT
        }

    /**
     * With no stored value, the null default compares unequal to "true", so the result is false;
     * the comparison ignores case.
     */
    val isUpdateWhenOff: Boolean
        get() = getString(UPDATE_WHEN_OFF_KEY, null).equals("true", true)

    companion object : LazyValue<WidgetConfig, Context>(::WidgetConfig) {

        const val ORIENTATION_KEY: String = "settings_widgetorientation"
        const val UPDATE_MODE_KEY: String = "settings_widgetupdate"
        const val SIZE_MODE_KEY: String = "settings_widgetsize"
        const val UPDATE_WHEN_OFF_KEY: String = "settings_updatewhenoff"

        // Keeps the last list read successfully, and stays empty until the first successful load.
        private var widgetIdCache: List<Int> = emptyList()

        @JvmStatic
        @Suppress("TooGenericExceptionCaught")
        fun loadWidgetIds(context: Context): List<Int> {
            try {
                val list = ArrayList<Int>()
                val awm = AppWidgetManager.getInstance(context)
                for (info in awm.installedProviders) {
                    if (info?.provider?.packageName == context.packageName) {
                        for (id in awm.getAppWidgetIds(info.provider)) {
                            list.add(id)
                        }
                    }
                }
                widgetIdCache = list.toList()
            } catch (e: Exception) {
                AppLog.e(tag, "Unable to get Widget List!", e)
            }
            return widgetIdCache
        }

        @JvmStatic
        fun loadWidgetInfo(context: Context, widgetId: Int): WidgetInfo {
            val uri: Uri = Uri.parse(
                OnScreenSpaceUris.buildOnScreenSpaceUri(
                    context,
                    OnScreenSpaceId(
                        PresetVariant.WIDGET.getVariant(),
                        widgetId
                    ),
                    "info"
                )
            )
            val resp = context.contentResolver.query(uri, null, null, null, null)
            return WidgetInfo.fromCursor(resp, widgetId)
        }

    }

}
