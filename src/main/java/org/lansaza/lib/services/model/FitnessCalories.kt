package org.lansaza.lib.services.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Calories burned over a period: active, total, and resting as the difference
 */
@Parcelize
data class FitnessCalories(val active: Float, val total: Float) : Parcelable {
    val resting: Float
        get() = total - active
}
