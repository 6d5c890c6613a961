package org.lansaza.lib.bitmappicker.ui

import org.lansaza.config.PresetSpace
import java.io.File

/**
 * User actions on the image picker screen.
 */
sealed class ImagePickerEvent {
    /** User dismissed the picker (cancelled). */
    data object Cancel : ImagePickerEvent()

    /** User asked to pick an image. */
    data object PickImage : ImagePickerEvent()

    /** User asked to pick a vector. */
    data object PickVector : ImagePickerEvent()

    /** User asked to pick a video. */
    data object PickVideo : ImagePickerEvent()

    /** User asked to edit [file]. */
    data class EditImage(val file: File) : ImagePickerEvent()

    /** User asked to crop [file]. */
    data class CropImage(val file: File) : ImagePickerEvent()

    /** An image was stored as [fileName] in [spaceId]. */
    data class ImageStored(val fileName: String, val spaceId: PresetSpace) : ImagePickerEvent()

    /** An error occurred. */
    data class Error(val message: String) : ImagePickerEvent()
}
