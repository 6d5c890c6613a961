/*
 * User actions that the storage picker UI passes to its event handler.
 */
package org.lansaza.lib.storagepicker.ui

import android.net.Uri

sealed class StoragePickerEvent {
    data class OnSelectFolder(val unit: Unit? = null) : StoragePickerEvent()
    data class OnSkip(val unit: Unit? = null) : StoragePickerEvent()
    /**
     * Carries the chosen folder URI; isAppendFolderSuffix is false unless set.
     */
    data class OnConfirmFolder(val selectedUri: Uri, val isAppendFolderSuffix: Boolean = false) : StoragePickerEvent()
}
