/*
 * Share flow states; only ReadyToShare carries data, the Intent to launch.
 */
package org.lansaza.lib.editor.presetexport.ui

import android.content.Intent

sealed class ShareState {
    object Idle : ShareState()
    object Sharing : ShareState()
    data class ReadyToShare(val intent: Intent) : ShareState()
    object Completed : ShareState()
}
