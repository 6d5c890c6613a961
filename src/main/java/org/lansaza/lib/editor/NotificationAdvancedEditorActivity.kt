/*
 * Editor activity for notification presets. It uses the notification context as its editor config
 * and sets the root module's style to NOTIFICATION on each load. It sizes the render area from the
 * preset's notify_style option. While resumed it listens for data changes on the root module and
 * recomputes render info whenever notify_style changes. On a launch with no preset extras and no
 * saved config, it loads the default preset.
 */
package org.lansaza.lib.editor

import android.os.Bundle
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.AppPrefs
import org.lansaza.lib.EditorPrefs
import org.lansaza.lib.KContext
import org.lansaza.lib.KFile
import org.lansaza.lib.NotificationContext
import org.lansaza.lib.options.NotifyStyle
import org.lansaza.lib.render.PresetStyle
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.utils.DisplayUtils

class NotificationAdvancedEditorActivity : EditorActivity(), RenderModule.DataChangeListener {

    /**
     * Falls back to 1 when the intent carries no preset space that can be parsed.
     */
    private val spaceIndex: Int
        get() = PresetSpace.parseIntent(intent)?.spaceId ?: 1

    override fun getEditorConfig(): EditorPrefs {
        return NotificationContext.get(this)
    }

    override fun onPresetLoaded(file: KFile?, reloaded: Boolean) {
        // The style and listener are set before refreshRenderInfo, so the first size already uses
        // this preset's notify_style.
        this.preset?.rootModule?.setPresetStyle(PresetStyle.NOTIFICATION)
        this.preset?.rootModule?.addOnDataChangeListener(this)
        refreshRenderInfo()
        super.onPresetLoaded(file, reloaded)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Loads the default preset only when neither preset extra is present and the stored config
        // size is zero or less.
        if (intent != null && !intent.hasExtra("org.lansaza.extra.PRESET_LOADED")
            && !intent.hasExtra("kustom.extra.PRESET_URI")
            && AppPrefs.getInstance(this).getConfigSize(kContext.renderState) <= 0
        ) {
            loadDefaultPreset()
        }
    }

    override fun onPause() {
        super.onPause()
        this.preset?.rootModule?.removeOnDataChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        this.preset?.rootModule?.addOnDataChangeListener(this)
    }

    override fun updateRenderInfo(renderInfo: KContext.RenderState) {
        // Width follows the screen's x size through notifyStyle.getWidth, while height comes from
        // the style alone. Both are multiplied by renderInfo.scale and truncated; for example, a
        // height of 64 at scale 2.5 gives 160.
        val dimension = DisplayUtils.getScreenPoint(this, true)
        val notifyStyle =
            this.preset?.rootModule?.getEnum(NotifyStyle::class.java, "notify_style")
                ?: NotifyStyle.FULL_NORMAL
        renderInfo.setPackId(spaceIndex)
        renderInfo.setWidth(
            (notifyStyle.getWidth(dimension.x) * renderInfo.scale)
            .toInt()
        )
        renderInfo.setHeight((notifyStyle.height * renderInfo.scale).toInt())
    }

    override fun onModuleDataChanged(module: RenderModule?, key: String?) {
        if ("notify_style" == key) {
            refreshRenderInfo()
        }
    }

    override fun getEditorName(): String {
        return "editor_notification"
    }

    override fun getVariant(): PresetVariant {
        return PresetVariant.notification
    }
}
