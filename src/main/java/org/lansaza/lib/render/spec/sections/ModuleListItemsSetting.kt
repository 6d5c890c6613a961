/*
 * Configures the viewgroup_items setting as an internal module list, defaulting to a new empty
 * JsonArray created on each configuration call.
 */
package org.lansaza.lib.render.spec.sections

import com.google.gson.JsonArray
import org.lansaza.lib.render.spec.model.ModuleSetting.SettingBuilder
import org.lansaza.lib.render.spec.model.ModuleSettingType

internal object ModuleListItemsSetting {

    @JvmStatic
    fun configureSetting(setting: SettingBuilder<JsonArray>) {
        setting.apply {
            setType(ModuleSettingType.INTERNAL_MODULE_LIST)
            setDefault(JsonArray())
        }
    }

}
