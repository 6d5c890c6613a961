/*
 * Builds the extra attached to ProgressMColorSetting, holding only a tip string resource.
 */
package org.lansaza.lib.render.spec.sections

import org.lansaza.lib.render.spec.model.SettingExtra
import org.lansaza.lib.R

internal val ProgressMColorTip: SettingExtra.ExtraBuilder.() -> Unit = {
    tip = R.string.editor_settings_paint_mcolor_tip
}
