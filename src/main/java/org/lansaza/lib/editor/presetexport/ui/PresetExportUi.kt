/*
 * Renders the export screen from the single state flow of PresetExportViewModel and turns each
 * user action into a view model call or one of the three callbacks. The state decides everything
 * shown: which fields appear for the chosen export mode, whether the export button is enabled, the
 * error snackbar and which dialog, if any, sits over the screen. The text fields are controlled,
 * so a typed character only appears once the view model publishes a state that holds it. InfoField
 * is the shared single-line field used for every text input.
 */
package org.lansaza.lib.editor.presetexport.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Switch
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import org.lansaza.lib.R
import org.lansaza.lib.editor.preview.widget.PresetPreview

/**
 * The export screen: a preview of the exported module, the preset info, the export mode (preset
 * file or image) and the export button. The view model does the work; this only shows its state
 * and forwards the user's input.
 */
@Composable
fun renderPresetExportUi(
    viewModel: PresetExportViewModel,
    onCloseRequested: () -> Unit,
    onSignInRequested: () -> Unit,
    onSignOutRequested: () -> Unit,
) {
    // Each new state emitted by the view model recomposes the screen; the click lambdas below read
    // state when they run, so they see the latest value rather than the one from their
    // composition.
    val state by viewModel.state.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current

    // Errors are shown one at a time and removed from the state once the snackbar is gone
    LaunchedEffect(state.errorMessages) {
        // The effect restarts whenever the error list changes. showSnackbar suspends until the
        // snackbar is dismissed or times out, then dismissError removes that error, which changes
        // the list and starts the next one. If the list changes while a snackbar is up, the effect
        // is cancelled, the snackbar goes away without dismissError, and the first error of the
        // new list is shown.
        state.errorMessages.firstOrNull()?.let { error ->
            snackbarHostState.showSnackbar(error.asString(context))
            viewModel.dismissError(error.id)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = PresetExportComposables.SettingsExportButtonLambda,
                navigationIcon = {
                    IconButton(onClick = onCloseRequested) {
                        Icon(Icons.Filled.Close, contentDescription = null)
                    }
                },
                actions = {
                    IconButton(onClick = {
                        val user = state.loggedInUser
                        if (user == null) onSignInRequested() else viewModel.setStatus(ExportDialog.Logout(user))
                    }) {
                        Icon(painterResource(state.loginIconRes), contentDescription = null)
                    }
                },
            )
        },
        snackbarHost = { PresetExportComposables.ContentPaneLambda(snackbarHostState) },
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        ) {
            // The preview box is left out entirely while previewState is null; when present it is
            // always 240 dp high and the full width.
            state.previewState?.let { previewState ->
                Box(modifier = Modifier.fillMaxWidth().height(240.dp)) {
                    PresetPreview(state = previewState)
                }
            }
            // The highlighted tab is the mode's ordinal, so the tab order here has to follow
            // ExportMode's declaration order, PRESET first and IMAGE second.
            TabRow(selectedTabIndex = state.exportMode.ordinal) {
                Tab(
                    selected = state.exportMode == ExportMode.PRESET,
                    onClick = { viewModel.setExportMode(ExportMode.PRESET) },
                    text = { Text(stringResource(R.string.export_mode_preset)) },
                )
                Tab(
                    selected = state.exportMode == ExportMode.IMAGE,
                    onClick = { viewModel.setExportMode(ExportMode.IMAGE) },
                    text = { Text(stringResource(R.string.export_mode_image)) },
                )
            }
            // The title is asked for in both modes; description, author, email and the read-only
            // switch only in preset mode, and image mode shows width, height and the lock ratio
            // box instead.
            InfoField(R.string.export_edit_title, state.presetInfo.title) {
                // Each keystroke sends a whole new PresetInfo, copied from the current state with
                // only the title replaced.
                viewModel.setPresetInfo(state.presetInfo.copy(title = it))
            }
            if (state.exportMode == ExportMode.PRESET) {
                InfoField(R.string.export_edit_description, state.presetInfo.description) {
                    viewModel.setPresetInfo(state.presetInfo.copy(description = it))
                }
                InfoField(R.string.export_edit_author, state.presetInfo.author) {
                    viewModel.setPresetInfo(state.presetInfo.copy(author = it))
                }
                InfoField(R.string.export_edit_email, state.presetInfo.email) {
                    viewModel.setPresetInfo(state.presetInfo.copy(email = it))
                }
                // The read-only row is hidden, not disabled, when the state says the option is
                // unavailable.
                if (state.readOnlyAvailable) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(stringResource(R.string.export_edit_readonly), modifier = Modifier.weight(1f))
                        Switch(checked = state.readOnly, onCheckedChange = { viewModel.setPreviewVisible(it) })
                    }
                }
            } else {
                InfoField(R.string.export_image_width, state.width.toString(), KeyboardType.Number) {
                    // Text that is not a whole number, such as an empty field or "12a", is sent as
                    // 0. The number keyboard type only changes the keyboard and does not filter
                    // what is typed, which is why the parse has a fallback.
                    viewModel.setImageOptions(state.imageOptions.copy(widthValue = it.toIntOrNull() ?: 0))
                }
                InfoField(R.string.export_image_height, state.height.toString(), KeyboardType.Number) {
                    viewModel.setImageOptions(state.imageOptions.copy(heightValue = it.toIntOrNull() ?: 0))
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(
                        checked = state.imageOptions.lockRatioValue,
                        onCheckedChange = { viewModel.setImageOptions(state.imageOptions.copy(lockRatioValue = it)) },
                    )
                    Text(stringResource(R.string.export_image_lock_ratio))
                }
            }
            // The path shown is outputPath and fileName joined by a slash, for example "exports"
            // and "clock.kwgt" give "exports/clock.kwgt".
            Text(
                stringResource(R.string.export_output_path, "${state.outputPath}/${state.fileName}"),
                modifier = Modifier.padding(vertical = 8.dp),
            )
            // The button stays disabled until the state reports a valid file name, and dispatches
            // to the preset or image export by the current mode.
            Button(
                onClick = {
                    if (state.exportMode == ExportMode.PRESET) viewModel.exportPreset() else viewModel.exportImage()
                },
                enabled = state.hasValidFileName,
                modifier = Modifier.fillMaxWidth(),
                content = PresetExportComposables.ExportButtonLambda,
            )
        }
    }

    // Dialogs are composed after the Scaffold so they appear over it; a null shownDialog or any
    // other dialog type shows nothing.
    when (val dialog = state.shownDialog) {
        is ExportDialog.PresetAlreadyExists -> AlertDialog(
            onDismissRequest = { viewModel.dismissDialog() },
            title = { Text(stringResource(R.string.export_dialog_file_exists)) },
            text = { Text(dialog.presetName.orEmpty()) },
            confirmButton = {
                TextButton(onClick = { viewModel.exportPreset(overwrite = true) }) {
                    Text(stringResource(R.string.action_overwrite))
                }
            },
            dismissButton = {
                TextButton(onClick = { viewModel.exportPreset(overwrite = false) }) {
                    Text(stringResource(R.string.export_dialog_keep_both))
                }
            },
        )
        is ExportDialog.Logout -> AlertDialog(
            onDismissRequest = { viewModel.dismissDialog() },
            text = { Text(stringResource(R.string.export_dialog_logout_desc, dialog.currentUser.displayName)) },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.dismissDialog()
                    onSignOutRequested()
                }) {
                    Text(stringResource(R.string.settings_logout))
                }
            },
            dismissButton = {
                TextButton(onClick = { viewModel.dismissDialog() }) {
                    Text(stringResource(R.string.action_cancel))
                }
            },
        )
        else -> {}
    }
}

/**
 * A single-line outlined field that shows exactly the value passed in; onValueChange has to feed
 * the text back into state, or typing has no visible effect.
 */
@Composable
private fun InfoField(
    label: Int,
    value: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    onValueChange: (String) -> Unit,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(stringResource(label)) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
    )
}
