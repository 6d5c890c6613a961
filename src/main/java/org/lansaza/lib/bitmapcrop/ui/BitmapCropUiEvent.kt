/*
 * Outcomes the view model reports to the screen: a failure text, a saved Uri, or cancellation.
 */
package org.lansaza.lib.bitmapcrop.ui

import android.net.Uri

internal sealed class BitmapCropUiEvent {
    data class OnError(val message: String) : BitmapCropUiEvent()

    internal data class OnSelectUri(val uri: Uri) : BitmapCropUiEvent()

    internal data object OnCancel : BitmapCropUiEvent()
}
