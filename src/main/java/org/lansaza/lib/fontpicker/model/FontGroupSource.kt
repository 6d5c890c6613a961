package org.lansaza.lib.fontpicker.model

/**
 * Where a font group comes from.
 */
enum class FontGroupSource {
    LOCAL,
    SYSTEM,
    PRESET,
    GOOGLE,
}
