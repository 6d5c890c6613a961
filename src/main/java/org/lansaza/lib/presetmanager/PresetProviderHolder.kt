/*
 * Creates a new editor-backed preset session on every call; nothing is cached.
 */
package org.lansaza.lib.presetmanager

import android.content.Context

object PresetProviderHolder {

    fun createProvider(context: Context): PresetSession = EditorPresetProvider(context)
}
