/*
 * Declares the touch-events section, built once by ModuleSpec.Builder.create from
 * buildEventsSection. Its filter passes only modules whose hasTouch() is true, its weight is
 * always LOWEST, it is marked advanced, and it holds one internal event-list setting whose default
 * is an empty JsonArray.
 */
package app.editor

import com.google.gson.JsonArray
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.render.spec.model.ModuleSpec
import org.lansaza.lib.R as RR
object EventsSection {

    private fun hasTouchSupport(module: RenderModule): Boolean {
        return module.hasTouch()
    }

    /**
     * Ignores the module, which may be null, and returns a constant weight.
     */
    private fun lowestSectionWeight(module: RenderModule?): ModuleSectionWeight {
        return ModuleSectionWeight.LOWEST
    }

    private fun buildEventsSection(section: ModuleSpec.Builder) {
        // The flows section uses the same "internal" prefix, and the key "internal_events" begins
        // with it.
        section.prefix = "internal"
        section.titleRes = RR.string.editor_common_touch
        section.description = "EventListPrefFragment"
        section.iconRes = RR.drawable.ic_events
        section.editorVisibilityFilter = ::hasTouchSupport
        section.weightProvider = ::lowestSectionWeight
        section.isAdvanced = true
        section.settings = listOf(
            ModuleSetting.ModuleSettingBuilder.build(
                "internal_events",
                ::buildEventListSetting
            )
        )
    }

    private fun buildEventListSetting(setting: ModuleSetting.ModuleSettingBuilder<JsonArray>) {
        setting.type = ModuleSettingType.INTERNAL_EVENT_LIST
        setting.defaultValue = JsonArray()
    }

    @JvmStatic
    val eventsSection: ModuleSpec = ModuleSpec.Builder.create("events", ::buildEventsSection)

}
