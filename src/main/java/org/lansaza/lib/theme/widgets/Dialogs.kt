/*
 * Shows a Material AlertDialog styled from AppTheme, with title and body typography and a surface
 * background with onSurface content. The primary button uses tintedButtonColors. onDismiss runs
 * for outside taps or back; the buttons call only their own callbacks, so those callbacks must
 * close the dialog.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import org.lansaza.lib.theme.AppTheme

/**
 * An alert dialog in the app theme with a primary and an optional negative button.
 */
@Composable
fun appAlertDialog(
    modifier: Modifier = Modifier,
    title: String,
    description: String,
    primaryButtonLabel: String,
    onPrimaryButtonClick: () -> Unit,
    negativeButtonLabel: String? = null,
    onNegativeButtonClick: () -> Unit = {},
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = modifier,
        title = { Text(text = title, style = AppTheme.typography.title) },
        text = { Text(text = description, style = AppTheme.typography.body) },
        confirmButton = {
            AppButton(onClick = onPrimaryButtonClick, colors = tintedButtonColors()) {
                Text(text = primaryButtonLabel)
            }
        },
        dismissButton = negativeButtonLabel?.let {
            {
                // This is built only for a non-null negativeButtonLabel; otherwise dismissButton
                // is null and the dialog has a single button.
                AppButton(onClick = onNegativeButtonClick) {
                    Text(text = it)
                }
            }
        },
        backgroundColor = AppTheme.colors.surface,
        contentColor = AppTheme.colors.onSurface,
    )
}
