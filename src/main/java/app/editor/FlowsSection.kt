/*
 * Declares the flows section, built once by ModuleSpec.Builder.create from buildFlowsSection. Its
 * filter passes only flows layers that are not locked komponents, its weight is always LOWEST, it
 * is marked advanced, and it carries one internal flow-list setting whose default is an empty
 * JsonArray.
 */
package app.editor

import com.google.gson.JsonArray
import org.lansaza.lib.render.FlowsLayerModule
import org.lansaza.lib.render.KomponentModule
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.render.spec.model.ModuleSpec
import org.lansaza.lib.R as RR
object FlowsSection {

    // --- [Pure Weight Logic] ---
    private fun getSectionWeight(module: RenderModule?): ModuleSectionWeight {
        return ModuleSectionWeight.LOWEST
    }

    private fun buildFlowListSetting(setting: ModuleSetting.ModuleSettingBuilder<JsonArray>) {
        setting.type = ModuleSettingType.INTERNAL_FLOW_LIST
        setting.defaultValue = JsonArray()
    }

    private fun buildFlowsSection(section: ModuleSpec.Builder) {
        section.prefix = "internal"
        section.titleRes = RR.string.editor_settings_layer_flows
        section.description = "FlowRListPrefFragment"
        section.iconRes = RR.drawable.ic_flow
        // Filter: must be a flows layer, and not a komponent that is locked
        section.editorVisibilityFilter = ::isFlowVisible
        section.weightProvider = ::getSectionWeight
        section.isAdvanced = true
        section.settings = listOf(
            ModuleSetting.ModuleSettingBuilder.build(
                "internal_flows",
                ::buildFlowListSetting
            )
        )
    }

    @JvmStatic
    val flowsSection = ModuleSpec.Builder.create("flows", ::buildFlowsSection)

    private fun isFlowVisible(module: RenderModule): Boolean {
        // The safe cast gives null for a module that is not a KomponentModule, and null != true is
        // true, so such a flows layer passes, as does an unlocked one; only a KomponentModule
        // whose isLocked() returns true is rejected.
        return module is FlowsLayerModule && (module as? KomponentModule)?.isLocked() != true
    }
}
