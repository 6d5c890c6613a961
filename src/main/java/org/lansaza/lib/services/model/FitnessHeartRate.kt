package org.lansaza.lib.services.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Heart rate over a period, in beats per minute
 */
@Parcelize
data class FitnessHeartRate(val min: Int, val max: Int, val avg: Int) : Parcelable
