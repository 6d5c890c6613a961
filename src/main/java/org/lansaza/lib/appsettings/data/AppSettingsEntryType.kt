package org.lansaza.lib.appsettings.data

/**
 * Kind of row a settings entry is shown as.
 */
enum class AppSettingsEntryType {
    SETTINGS_OPTION,
    SETTINGS_NOTICE,
    SETTINGS_SWITCH,
    SETTINGS_DIVIDER,
    SETTINGS_WARNING,
    SETTINGS_VERSION_INFO,
    SETTINGS_WEATHER_PLUGIN
}
