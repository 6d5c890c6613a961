package org.lansaza.lib.services.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Elevation gained over a period, and floors climbed
 */
@Parcelize
data class FitnessElevation(val meters: Float, val floors: Int) : Parcelable {
    val feet: Float
        get() = meters * 3.28084f
}
