package org.lansaza.lib.render.spec.sections

import org.lansaza.lib.render.spec.model.SettingExtra
import resources.AppResources.StringResources

/**
 * Attaches a help tip to the comma-separated color list setting.
 */
internal val ProgressMColorTip: SettingExtra.ExtraBuilder.() -> Unit = {
    tip = StringResources.editor_settings_paint_mcolor_tip
}
