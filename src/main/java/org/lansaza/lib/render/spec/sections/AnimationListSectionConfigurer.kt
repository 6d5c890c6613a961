/*
 * Fills a section builder with the animation list section's name, title, fragment, icon, options
 * and extras, marks it collapsible, and attaches one setting.
 */
package org.lansaza.lib.render.spec.sections

import org.lansaza.lib.render.spec.model.ModuleSection
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.R

object AnimationListSectionConfigurer : (ModuleSection.SectionBuilder) -> Unit {

    override fun invoke(builder: ModuleSection.SectionBuilder) = builder.run {
        name("internal")
        title(R.string.editor_common_animation)
        fragment("AnimationRListPrefFragment")
        icon(R.drawable.ic_animations)
        setOptions(AnimationListSectionOptions)
        extras(AnimationListSectionExtras)
        isCollapsible = true
        // The section's only setting is keyed "internal_animations" and gets its type and default
        // from AnimationListSettingConfigurer.
        settings(listOf(ModuleSetting.SettingBuilder.moduleSetting("internal_animations", AnimationListSettingConfigurer)))
    }

}
