package org.lansaza.lib.options

/**
 * Unit system; AUTO follows the country of the app locale.
 */
enum class MeasureUnit {
    AUTO,
    METRIC,
    IMPERIAL
}
