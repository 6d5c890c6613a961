package org.lansaza.lib.services.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Time slept over a period
 */
@Parcelize
data class FitnessSleep(val totalTime: Long) : Parcelable
