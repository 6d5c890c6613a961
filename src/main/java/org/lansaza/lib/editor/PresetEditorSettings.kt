/*
 * Editor settings kept in a DataStore named "editor_settings". Instances come only through the
 * companion's LazyValue, which calls the private constructor with a Context. The preview
 * background style defaults to the system background.
 */
package org.lansaza.lib.editor

import android.content.Context
import androidx.datastore.preferences.core.preferencesKey
import org.lansaza.lib.DataStoreSettings
import org.lansaza.lib.options.PreviewBGStyle
import org.lansaza.lib.utils.LazyValue

class PresetEditorSettings private constructor(context: Context) :
    DataStoreSettings(context, "editor_settings") {

    companion object : LazyValue<PresetEditorSettings, Context>({ PresetEditorSettings(it) }) {

        val PREVIEW_BG_STYLE_KEY = preferencesKey<String>("preview_bg_style")

        data class Settings(
            val previewBGStyle: PreviewBGStyle = PreviewBGStyle.SYSTEM_BACKGROUND
        )
    }
}
