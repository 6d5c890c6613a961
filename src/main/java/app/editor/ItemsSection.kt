/*
 * Defines the "items" editor section for layer modules. buildItemsSection fills the spec with one
 * internal-module-list setting, "viewgroup_items", whose stored value is a JSON array. The section
 * is marked advanced and is offered only when the module is a LayerModule.
 */
package app.editor

import com.google.gson.JsonArray
import org.lansaza.lib.R
import org.lansaza.lib.render.LayerModule
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.render.spec.model.ModuleSpec
val itemsSection: ModuleSpec =
    ModuleSpec.Builder.create(
        id = "items",
        init = ::buildItemsSection,
    )

private fun buildItemsSection(sectionBuilder: ModuleSpec.Builder) {
    sectionBuilder.apply {
      prefix = "viewgroup"
      titleRes = R.string.editor_settings_layer_items
      description = "ModuleRListPrefFragment"
      editorVisibilityFilter = ::isLayer
      visibilityFilter = ::isLayerVisible
      weightProvider = ::getItemsWeight
      isAdvanced = true
      settings = listOf(
          ModuleSetting.ModuleSettingBuilder.build(
          key = "viewgroup_items",
          init = ::buildItemsSetting,
      ))
    }

}

private fun isLayer(module: RenderModule): Boolean {
  return module is LayerModule
}

/**
 * The as? cast yields null for any module that is not a LayerModule, and the elvis then returns
 * false, so a non-layer module never reaches isVisibleLegacy.
 */
private fun isLayerVisible(module: RenderModule): Boolean {
  return (module as? LayerModule)?.isVisibleLegacy() ?: false
}

/**
 * Always HIGHER, whatever module is passed, including null.
 */
private fun getItemsWeight(module: RenderModule?): ModuleSectionWeight {
  return ModuleSectionWeight.HIGHER
}

private fun buildItemsSetting(settingBuilder: ModuleSetting.ModuleSettingBuilder<JsonArray>) {
  settingBuilder.apply {
    type = ModuleSettingType.INTERNAL_MODULE_LIST
    // A fresh empty JsonArray, so a new layer starts with no items.
    defaultValue = JsonArray()
  }
}
