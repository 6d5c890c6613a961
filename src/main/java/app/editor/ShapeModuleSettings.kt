/*
 * Declares the settings section for shape modules: a shape type plus size, corner, angle, path and
 * rotation entries. The builder limits the section to ShapeModule and gives it a fixed HIGH
 * weight. Each entry is configured by a builder extension or a rotate helper. Visibility hinges on
 * the chosen shape_type: its enum methods decide the corners and angle rows, and an equality test
 * against Shape.PATH decides the path rows.
 */
package app.editor

import org.lansaza.lib.R
import org.lansaza.lib.options.PathScaleMode
import org.lansaza.lib.options.Shape
import org.lansaza.lib.render.ShapeModule
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.render.spec.model.ModuleSpec

val shapeSection: ModuleSpec = ModuleSpec.Builder.create("shape") {
    configureShapeSection()
}

private fun ModuleSpec.Builder.configureShapeSection() {
    prefix = "shape"
    titleRes = R.string.editor_settings_shape_type
    description = "ShapePrefFragment"
    iconRes = R.drawable.ic_shape
    // The section is matched only when the module is a ShapeModule.
    editorVisibilityFilter = { it is ShapeModule }
    weightProvider = { ModuleSectionWeight.HIGH }
    // The last three entries come from helper calls, not local builders. The offset and radius
    // helpers receive the same mode key, shape_rotate_mode, as their first argument, which ties
    // them to the mode entry built just before them.
    settings = listOf(
        ModuleSetting.ModuleSettingBuilder.build<Shape>("shape_type") { configureShapeTypeSetting() },
        ModuleSetting.ModuleSettingBuilder.build<Int>("shape_width") { configureWidthSetting() },
        ModuleSetting.ModuleSettingBuilder.build<Int>("shape_height") { configureHeightSetting() },
        ModuleSetting.ModuleSettingBuilder.build<Int>("shape_corners") { configureCornersSetting() },
        ModuleSetting.ModuleSettingBuilder.build<Int>("shape_angle") { configureAngleSetting() },
        ModuleSetting.ModuleSettingBuilder.build<String>("shape_path") { configurePathSetting() },
        ModuleSetting.ModuleSettingBuilder.build<PathScaleMode>("shape_path_scale") { configureScaleModeSetting() },
        rotateModeSetting("shape_rotate_mode"),
        rotateOffsetSetting("shape_rotate_mode", "shape_rotate_offset"),
        rotateRadiusSetting("shape_rotate_mode", "shape_rotate_radius")
    )
}

private fun ModuleSetting.ModuleSettingBuilder<Shape>.configureShapeTypeSetting() {
    nameRes = R.string.editor_settings_shape_type
    iconRes = R.drawable.ic_shape
    type = ModuleSettingType.OPTION
    defaultValue = Shape.SQUARE
}

private fun ModuleSetting.ModuleSettingBuilder<Int>.configureWidthSetting() {
    nameRes = R.string.editor_settings_shape_width
    iconRes = R.drawable.ic_width
    type = ModuleSettingType.NUMBER
    defaultValue = 20
    // Width and height share the range 1..10000 and a step of 20. The default of 20 sits one step
    // above the lowest value allowed.
    validator = { _, value -> value in 1..10000 }
    increment = 20
}

private fun ModuleSetting.ModuleSettingBuilder<Int>.configureHeightSetting() {
    nameRes = R.string.editor_settings_shape_height
    iconRes = R.drawable.ic_height
    type = ModuleSettingType.NUMBER
    defaultValue = 20
    validator = { _, value -> value in 1..10000 }
    increment = 20
}

private fun ModuleSetting.ModuleSettingBuilder<Int>.configureCornersSetting() {
    nameRes = R.string.editor_settings_shape_corners
    iconRes = R.drawable.ic_corners
    // Corners and angle use the PROGRESS type rather than NUMBER, and neither sets an increment.
    // Both accept 0 through 360 inclusive.
    type = ModuleSettingType.PROGRESS
    defaultValue = 0
    validator = { _, value -> value in 0..360 }
    // The corners row shows only when the chosen shape_type reports hasRoundedCorners().
    visibleResolver = { reader ->
        reader.getEnum(Shape::class.java, "shape_type").hasRoundedCorners()
    }
}

private fun ModuleSetting.ModuleSettingBuilder<Int>.configureAngleSetting() {
    nameRes = R.string.editor_settings_shape_angle
    type = ModuleSettingType.PROGRESS
    defaultValue = 45
    iconRes = R.drawable.ic_angle
    validator = { _, value -> value in 0..360 }
    // The angle row shows only for shape types whose hasAngle() is true. Its default of 45 lies
    // within 0..360.
    visibleResolver = { reader ->
        reader.getEnum(Shape::class.java, "shape_type").hasAngle()
    }
}

private fun ModuleSetting.ModuleSettingBuilder<String>.configurePathSetting() {
    nameRes = R.string.option_shape_path
    iconRes = R.drawable.ic_vector_bezier
    // The value is a path string typed as TEXT_FORMULA. The default below is the value the setting
    // starts with.
    type = ModuleSettingType.TEXT_FORMULA
    defaultValue = "C0,0 25,50 0,100 L 100,50 L 0,0 Z"
    // The path text only matters for Shape.PATH, so the row is hidden for every other type.
    visibleResolver = { reader ->
        reader.getEnum(Shape::class.java, "shape_type") == Shape.PATH
    }
}

private fun ModuleSetting.ModuleSettingBuilder<PathScaleMode>.configureScaleModeSetting() {
    nameRes = R.string.editor_settings_scale_mode
    iconRes = R.drawable.ic_scale
    type = ModuleSettingType.OPTION
    defaultValue = PathScaleMode.AUTO
    // Scale mode uses the same PATH test as the path text, so these two rows always show and hide
    // together.
    visibleResolver = { reader ->
        reader.getEnum(Shape::class.java, "shape_type") == Shape.PATH
    }
}
