package org.lansaza.lib.aqi

/**
 * Thrown when air quality data can't be updated
 */
class AqException(message: String) : Exception(message)
