/*
 * Holds composable lambdas that render snackbars through appSnackbar. snackbarContent wraps it in
 * the (SnackbarData) -> Unit shape that Material's SnackbarHost takes for its snackbar slot.
 * snackbarPreview instead feeds it one fixed SnackbarData on a primaryDark background.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarDuration
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import org.lansaza.lib.theme.AppTheme

object SnackbarComposableSingletons {
    val snackbarContent: @Composable (SnackbarData) -> Unit = {
        appSnackbar(it)
    }

    // Sample snackbar with fixed data
    val snackbarPreview: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .background(color = AppTheme.colors.primaryDark),
            contentAlignment = Alignment.Center,
            content = {
                appSnackbar(object : SnackbarData {
                    override val actionLabel: String = "ACTION"

                    // With Indefinite, a host would never dismiss this data on a timer.
                    override val duration: SnackbarDuration = SnackbarDuration.Indefinite

                    override val message: String = "This is a test snack bar message"

                    // Both callbacks are empty, so dismissing or pressing the action changes
                    // nothing.
                    override fun dismiss() {
                    }

                    override fun performAction() {
                    }
                })
            }
        )
    }
}
