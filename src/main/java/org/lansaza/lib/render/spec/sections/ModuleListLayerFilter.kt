package org.lansaza.lib.render.spec.sections

import org.lansaza.lib.render.LayerModule
import org.lansaza.lib.render.RenderModule

// True only for layer modules that report themselves as touchable
internal object ModuleListLayerFilter : (RenderModule) -> Boolean {
    override fun invoke(it: RenderModule): Boolean {
        // Modules that are not layers fail the safe cast and yield false instead of throwing.
        return (it as? LayerModule)?.isTouchable ?: false
    }
}
