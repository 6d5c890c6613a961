/*
 * Holds the decoded bitmap, null until loaded, and the error messages shown alongside it.
 */
package org.lansaza.lib.bitmapcrop.ui

import android.graphics.Bitmap
import errors.ErrorMessage
import errors.ErrorSource

internal data class BitmapCropUIState(
    val bitmap: Bitmap? = null,
    override val errorMessages: List<ErrorMessage> = emptyList(),
) : ErrorSource
