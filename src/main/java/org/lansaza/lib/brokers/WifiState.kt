package org.lansaza.lib.brokers

/**
 * State of a radio: Wi-Fi or Bluetooth
 */
enum class WifiState {
    DISABLED,
    ENABLED,
    CONNECTED
}
