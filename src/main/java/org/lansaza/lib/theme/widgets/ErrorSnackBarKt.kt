/*
 * Shows the first error of an ErrorSource as a snackbar with an uppercase close action, then
 * reports that error's id so the caller can remove it.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import errors.ErrorSource
import org.lansaza.lib.R

@Composable
fun ErrorSnackBar(
    uiState: ErrorSource,
    scaffoldState: ScaffoldState,
    onErrorDismissed: (errorId: Long) -> Unit,
) {
    if (uiState.errorMessages.isNotEmpty()) {
        val resources = LocalContext.current
        // Only the head error is shown, and it is re-read only when uiState changes.
        val error = remember(uiState) { uiState.errorMessages[0] }
        val message = remember(uiState) { error.asString(resources) }
        val actionLabel = stringResource(id = R.string.action_close)
        // A new error id or message restarts this effect, cancelling any snackbar still on screen.
        LaunchedEffect(error.id, message, scaffoldState) {
            scaffoldState.snackbarHostState.showSnackbar(
                message = message,
                actionLabel = actionLabel.uppercase(),
            )
            // Runs once showSnackbar returns, whether the snackbar was closed or timed out; a
            // cancelled effect never gets here.
            onErrorDismissed(error.id)
        }
    }
}
