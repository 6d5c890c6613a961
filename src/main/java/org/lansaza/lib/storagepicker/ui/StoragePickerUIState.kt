package org.lansaza.lib.storagepicker.ui

import android.net.Uri

/**
 * folderUri set while not migrating: the picked folder waits for confirmation
 */
data class StoragePickerUIState(
    val isMigrating: Boolean = false,
    val progress: Float = 0f,
    val folderUri: Uri? = null,
    val errors: List<Throwable>? = null,
)
