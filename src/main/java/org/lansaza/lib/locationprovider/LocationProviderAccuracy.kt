package org.lansaza.lib.locationprovider

/**
 * Accuracy, and so power use, asked of the location provider
 */
enum class LocationProviderAccuracy {
    HIGH_ACCURACY,
    MID_POWER,
    LOW_POWER,
    NO_POWER
}
