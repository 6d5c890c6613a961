package org.lansaza.lib.bitmappicker.ui

import org.lansaza.config.PresetSpace
import java.io.File

/**
 * User actions on the image picker screen.
 */
internal sealed class ImagePickerEvent {
    /** User dismissed the picker (cancelled). */
    data object OnCancel : ImagePickerEvent()

    /** User asked to pick an image. */
    data object OnPickImage : ImagePickerEvent()

    /** User asked to pick a vector. */
    data object OnPickVector : ImagePickerEvent()

    /** User asked to pick a video. */
    data object OnPickVideo : ImagePickerEvent()

    /** User asked to edit [file]. */
    data class OnEditImage(val file: File) : ImagePickerEvent()

    /** User asked to crop [file]. */
    data class OnCropImage(val file: File) : ImagePickerEvent()

    /** An image was stored as [fileName] in [spaceId]. */
    data class OnImageStored(val fileName: String, val spaceId: PresetSpace) : ImagePickerEvent()

    /** An error occurred. */
    data class OnError(val message: String) : ImagePickerEvent()
}
