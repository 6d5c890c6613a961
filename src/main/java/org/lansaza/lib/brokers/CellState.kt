package org.lansaza.lib.brokers

/**
 * State of a SIM's cellular connection
 */
enum class CellState {
    DISABLED,
    ENABLED,
    CONNECTED,
    ROAMING
}
