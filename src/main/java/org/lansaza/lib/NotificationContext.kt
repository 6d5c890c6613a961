/*
 * Provides one shared EditorPrefs for notification editing, with an opaque background and the
 * notification style's default preview background.
 */
package org.lansaza.lib

import android.content.Context
import org.lansaza.lib.options.PreviewBg
import org.lansaza.lib.render.PresetStyle

class NotificationContext(context: Context) : EditorPrefs(context) {

    companion object {

        @Volatile
        private var instance: NotificationContext? = null

        fun get(context: Context): NotificationContext {
            // Double-checked locking creates the instance once; the context passed on later calls
            // is ignored.
            return instance ?: synchronized(this) {
                instance ?: NotificationContext(context).also { instance = it }
            }
        }
    }

    override fun hasTransparentBackground(): Boolean {
        return false
    }

    override fun getPreviewBg(): PreviewBg {
        return PresetStyle.NOTIFICATION.defaultPreviewBg
    }

}
