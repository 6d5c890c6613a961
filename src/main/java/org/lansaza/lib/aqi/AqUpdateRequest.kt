/*
 * Coordinates and language for one air-quality fetch, defaulting to English.
 */
package org.lansaza.lib.aqi

import java.util.Locale

data class AqUpdateRequest(
    val latitude: Double,
    val longitude: Double,
    val lang: String = Locale.US.language
)
