package org.lansaza.lib.render.spec.model

/**
 * Kind of value a module setting holds, which picks its editor. Internal kinds are not edited as
 * plain values.
 */
enum class ModuleSettingType(val isInternal: Boolean = false) {
    TEXT_FORMULA,
    NUMBER,
    PROGRESS,
    SWITCH,
    OPTION,
    OPTION_SET,
    COLOR,
    COLOR_GRADIENT,
    TIME_ZONE,
    FONT_ICON,
    URI_FONT,
    URI_BITMAP,
    URI_VECTOR,
    URI_MOVIE,
    URI_ICON_SET,
    INTERNAL_PROPERTY(true),
    INTERNAL_HIDDEN(true),
    INTERNAL_MODULE_LIST(true),
    INTERNAL_ANIMATION_LIST(true),
    INTERNAL_EVENT_LIST(true),
    INTERNAL_GLOBAL_LIST(true),
    INTERNAL_FLOW_LIST(true)
}
