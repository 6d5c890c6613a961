package org.lansaza.config

import android.content.Context
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.config.variants.PresetVariant

/**
 * The stored preset of one home-screen widget: a file named after the widget id in the local
 * config directory.
 */
class GridConfigStore private constructor(private val context: Context, val widgetId: Int) {

    private val fileName: String
        get() = PresetVariant.widget.formatLocalConfigJsonFileName(widgetId)

    /**
     * A widget with no stored preset yet has to be set up.
     */
    fun shouldConfigure(): Boolean =
        LocalConfigProvider.getFileSize(context, LocalConfigProvider.CONFIG_DIR, fileName) <= 0L

    companion object {
        private val FILE_NAME = Regex("widget_(\\d{6})\\.json")

        @JvmStatic
        fun get(context: Context, widgetId: Int): GridConfigStore =
            GridConfigStore(context.applicationContext, widgetId)

        /**
         * The widgets that have a stored preset.
         */
        @JvmStatic
        fun getAll(context: Context): List<GridConfigStore> =
            context.getDir(LocalConfigProvider.CONFIG_DIR, Context.MODE_PRIVATE)
                .list()
                ?.mapNotNull { FILE_NAME.matchEntire(it)?.groupValues?.get(1)?.toInt() }
                ?.map { get(context, it) }
                ?: emptyList()
    }
}
