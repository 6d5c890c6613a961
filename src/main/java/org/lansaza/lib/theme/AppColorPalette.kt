package org.lansaza.lib.theme

/**
 * The eight app palettes: dark and light, each in the blue, red, orange and green accent.
 */
enum class AppColorPalette {
    DARK_BLUE,
    DARK_RED,
    DARK_ORANGE,
    DARK_GREEN,
    LIGHT_BLUE,
    LIGHT_RED,
    LIGHT_ORANGE,
    LIGHT_GREEN,
}
