/*
 * Supplies fixed composable lambdas for the storage picker. Three of them render
 * StoragePickerScaffold or StoragePickerUIDialog with constant state and an event handler that
 * ignores every event. The other two are text labels with the button typography, meant for button
 * rows.
 */
package org.lansaza.lib.storagepicker.ui

import android.net.Uri

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.lansaza.lib.theme.AppTheme
import resources.R

/** Holds composable lambdas used by StoragePickerUI */
internal object StoragePickerComposables {

    /**
     * Shows the scaffold in its loading state, with folderPreviewAlpha set to 0.3f.
     */
    val loadingIndicator: @Composable () -> Unit = {
        StoragePickerScaffold(
            StoragePickerUIState(isLoading = true, folderPreviewAlpha = 0.3f),
            uiEventHandler = { },
        )
    }
    /**
     * Same scaffold with isLoading false, leaving every other state field at the default of
     * StoragePickerUIState.
     */
    val dimmedPanel: @Composable () -> Unit = {
        StoragePickerScaffold(
            StoragePickerUIState(isLoading = false),
            uiEventHandler = { }
        )
    }

    /**
     * A full-width box with the theme background and 20 dp padding on every side; Alignment.i
     * places the dialog inside it.
     */
    val folderPreview: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.c)
                .padding(20.dp),
            contentAlignment = Alignment.i
        ) {
            // Uses a fixed file URI, so the dialog's content never depends on a folder the user
            // actually picked.
            StoragePickerUIDialog(
                uri = Uri.parse("file:///foo"),
                uiEventHandler = { }
            )
        }
    }

    /**
     * Declared with RowScope as receiver so it can fill a Row-based button slot; the 32 dp
     * horizontal padding widens the label.
     */
    val pickFolderButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.action_pick_folder),
            modifier = Modifier.padding(horizontal = 32.dp),
            style = AppTheme.typography.button
        )
    }

    /**
     * Same typography as pickFolderButton, but without the extra padding.
     */
    val maybeLaterButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.action_maybe_later),
            style = AppTheme.typography.button
        )
    }
}
