package org.lansaza.lib.options

/**
 * How often widgets are redrawn; DEFAULT follows the app's own refresh rules.
 */
enum class WidgetUpdateMode {
    DEFAULT,
    FAST,
    SLOW
}
