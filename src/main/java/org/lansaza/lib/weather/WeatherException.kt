package org.lansaza.lib.weather

/**
 * Thrown when weather data can't be updated
 */
class WeatherException : Exception {
    constructor(message: String?) : super(message)
    constructor(cause: Throwable?) : super(cause)
}
