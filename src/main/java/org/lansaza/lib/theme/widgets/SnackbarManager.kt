package org.lansaza.lib.theme.widgets

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Queue of snackbar messages (text and optional action label) for a host to show.
 */
object SnackbarManager {
    private val _messages = MutableSharedFlow<Pair<String, String?>>(extraBufferCapacity = 16)
    val messages: SharedFlow<Pair<String, String?>> = _messages

    fun showMessage(message: String, actionLabel: String? = null) {
        _messages.tryEmit(message to actionLabel)
    }
}
