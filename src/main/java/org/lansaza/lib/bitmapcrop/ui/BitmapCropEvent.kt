package org.lansaza.lib.bitmapcrop.ui

import android.graphics.Bitmap

/**
 * User actions for the bitmap crop view.
 */
internal sealed class BitmapCropEvent {
    /** Close/discard without saving. */
    data object OnCancel : BitmapCropEvent()

    /** Finish editing – the cropped bitmap is ready. */
    data class OnSaveBitmap(val bitmap: Bitmap) : BitmapCropEvent()

    /** Select the [uri] of another source. */
    data class OnSelectUri(val uri: String) : BitmapCropEvent()
}
