/*
 * Supplies a module's value text from AppUtils.getIconFontPath, given the module's application
 * context.
 */
package org.lansaza.lib.render.spec.sections

import org.lansaza.lib.AppUtils
import org.lansaza.lib.render.RenderModule

internal object NotifyIconFontValue : (RenderModule) -> String {
    override fun invoke(it: RenderModule): String {
        return AppUtils.getIconFontPath(it.kContext.applicationContext)
    }
}
