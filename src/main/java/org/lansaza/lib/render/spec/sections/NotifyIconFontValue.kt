package org.lansaza.lib.render.spec.sections

import org.lansaza.lib.KEnv
import org.lansaza.lib.render.RenderModule

internal object NotifyIconFontValue : (RenderModule) -> String {
    override fun invoke(it: RenderModule): String {
        // The shown text is the app's default font, resolved through the module's application
        // context.
        return KEnv.getDefaultFont(it.kContext.getAppContext())
    }
}
