/*
 * A settings entry with a slider that passes the slider's progress to notifyValueChanged and
 * ignores the callback's second argument; updateContent does nothing.
 */
package org.lansaza.lib.editor.settings.widget

import android.content.Context
import android.util.AttributeSet
import org.lansaza.lib.R
import org.lansaza.lib.widget.ElasticSliderView

class PresetSettingsNumberEntryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PresetSettingsBaseEntryView(context, attrs, defStyleAttr) {

    override fun updateContent() {}

    override fun getContentViewRes() = R.layout.k_preset_editor_entry_number

    init {
        findViewById<ElasticSliderView>(R.id.settings_entry_number_slider).setOnSlideCallback { progress, _ ->
            notifyValueChanged(progress)
        }
    }
}
