/*
 * Adapts the editor's shared context helper to a preset session, looking the helper up from the
 * stored context on every call instead of holding it.
 */
package org.lansaza.lib.presetmanager

import android.content.Context
import org.lansaza.api.preset.PresetInfo
import org.lansaza.lib.KContext
import org.lansaza.lib.editor.EditorContextHelper

/**
 * A [PresetSession] backed by an Editor session
 */
internal class EditorPresetProvider(
    private val context: Context,
) : PresetSession {

    override fun getContext(): KContext {
        return EditorContextHelper.getInstance(context)
    }

    override fun getPresetInfo(): PresetInfo {
        return EditorContextHelper.getInstance(context).preset.info
    }
}
