/*
 * Sets a JSON-array setting to the internal animation list type with an empty default.
 */
package org.lansaza.lib.render.spec.sections

import com.google.gson.JsonArray
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType

object AnimationListSettingConfigurer : (ModuleSetting.SettingBuilder<JsonArray>) -> Unit {

    override fun invoke(builder: ModuleSetting.SettingBuilder<JsonArray>) = builder.run {
        type(ModuleSettingType.INTERNAL_ANIMATION_LIST)
        // A new array is built on each invocation, so configured builders never share one default
        // instance.
        defaultValue(JsonArray())
    }

}
