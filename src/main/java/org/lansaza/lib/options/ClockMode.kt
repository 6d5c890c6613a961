package org.lansaza.lib.options

/**
 * 12 or 24 hour clock; AUTO follows the system setting.
 */
enum class ClockMode {
    AUTO,
    H12,
    H24
}
