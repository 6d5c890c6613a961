/*
 * Supplies app-themed versions of the Material snackbar host and snackbar, plus a preview.
 * AppSnackbarHost hands its host state to SnackbarHost. By default it draws each SnackbarData
 * through AppSnackbar. AppSnackbar passes every argument by position to Material's Snackbar, with
 * defaults taken from AppTheme colours and MaterialTheme shapes. A screen only needs to give the
 * host a SnackbarHostState; what appears is whatever is currently posted to that state.
 */
package org.lansaza.lib.theme.widgets

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.lansaza.lib.theme.AppTheme

/**
 * The default lambda is what makes each snackbar from this host themed; a caller that passes its
 * own lambda skips AppSnackbar entirely.
 */
@Composable
public fun AppSnackbarHost(
    hostState: SnackbarHostState,
    modifier: Modifier = Modifier,
    snackbar: @Composable (SnackbarData) -> Unit = { data ->
        AppSnackbar(snackbarData = data)
    },
) = SnackbarHost(hostState, modifier, snackbar)

/**
 * Arguments reach Snackbar by position, so this order must match Snackbar's parameter order; the
 * three Color parameters sit side by side, and swapping two of them would still compile but tint
 * the wrong parts. actionOnNewLine false keeps the action beside the message text.
 */
@Composable
public fun AppSnackbar(
    snackbarData: SnackbarData,
    modifier: Modifier = Modifier,
    actionOnNewLine: Boolean = false,
    shape: Shape = MaterialTheme.shapes.small,
    backgroundColor: Color = AppTheme.colors.surface,
    contentColor: Color = AppTheme.colors.onSurface,
    actionColor: Color = AppTheme.colors.primary,
    elevation: Dp = 6.dp,
) = Snackbar(
    snackbarData,
    modifier,
    actionOnNewLine,
    shape,
    backgroundColor,
    contentColor,
    actionColor,
    elevation,
)

/**
 * The two annotations render the same composable in night and day modes, so AppTheme's surface,
 * onSurface and primary colours can be checked in both.
 */
@Preview(name = "Snackbar Dark", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Snackbar Light", uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
fun PreviewSnackBar() {
    AppTheme {
        // Scaffold passes its own SnackbarHostState as it; the explicit lambda repeats
        // AppSnackbarHost's default.
        Scaffold(
            snackbarHost = {
                AppSnackbarHost(hostState = it) { data ->
                    AppSnackbar(snackbarData = data)
                }
            },
        ) {
            Column(
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier.fillMaxSize()
                    .padding(16.dp),
            ) {
                // The three buttons cover a message alone, a message with a second "Action"
                // string, and a long message that shows how text wraps inside the snackbar.
                Button(
                    onClick = {
                        SnackbarManager.showMessage("Test message")
                    },
                ) {
                    Text("Show Snackbar")
                }
                Button(
                    onClick = {
                        SnackbarManager.showMessage("Test message", "Action")
                    },
                ) {
                    Text("Show Snackbar action")
                }
                Button(
                    onClick = {
                        SnackbarManager.showMessage("Test very long :(vdsdvssdvsv) sdivsdivsdvsdpoiosvdpjosdpsp dsdpvisdvpsisplosd")
                    },
                ) {
                    Text("Show Snackbar very long")
                }
            }
        }
    }
}
