/*
 * Builds the expandable viewgroup section, which holds one setting, viewgroup_items, shown through
 * ModuleRListPrefFragment. Visibility and availability come from shared predicates, and enablement
 * comes from the layer filter.
 */
package org.lansaza.lib.render.spec.sections

import org.lansaza.lib.render.spec.model.ModuleSection.SectionBuilder
import org.lansaza.lib.render.spec.model.ModuleSetting.SettingBuilder
import org.lansaza.lib.R

internal object ModuleListSection {

    @JvmStatic
    fun configureSection(section: SectionBuilder) {
        section.apply {
            setId("viewgroup")
            setTitle(R.string.editor_settings_layer_items)
            setFragment("ModuleRListPrefFragment")
            setVisibleIf(moduleListVisibleIf)
            // Enabled only for a LayerModule whose isTouchable is true; any other module yields
            // false.
            setEnabledIf(ModuleListLayerFilter)
            setAvailableIf(moduleListAvailableIf)
            setExpandable(true)
            setSettings(listOf(
                    SettingBuilder.setting("viewgroup_items", ModuleListItemsSetting::configureSetting)
            ))
        }
    }

}
