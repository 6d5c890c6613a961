/*
 * Compose UI for a screen where the user picks a storage folder or skips, and that shows migration
 * progress afterwards. StoragePickerUI reads the view model's state and turns each
 * StoragePickerEvent into one of three callbacks. StoragePickerScaffold draws the screen from a
 * StoragePickerUIState and sends user actions back as events. The idle layout shows pick and skip
 * buttons. Once the state holds a folder URI, a dialog asks how to use it. While migrating, the
 * buttons give way to a progress bar and pulsing dots, and any errors appear in a snackbar below.
 */
package org.lansaza.lib.storagepicker.ui

import android.content.res.Configuration
import android.net.Uri
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Snackbar
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri
import org.lansaza.lib.theme.AppTheme
import org.lansaza.lib.theme.widgets.appAlertDialog
import org.lansaza.lib.theme.widgets.AppButton
import org.lansaza.lib.theme.widgets.tintedButtonColors
import org.lansaza.lib.theme.widgets.MicroToolbar
import org.lansaza.lib.R

@Composable
public fun StoragePickerUI(
    viewModel: StoragePickerViewModel,
    onSelectFolder: () -> Unit,
    onConfirmFolder: (Uri, Boolean) -> Unit,
    onSkip: () -> Unit,
) {
    // The delegated read follows the state flow, so every new state emitted by the view model
    // recomposes this function and the scaffold beneath it.
    val uiState by viewModel.uiState.collectAsState()

    // Keyed on the three callbacks, so the same handler lambda is reused across recompositions and
    // is only rebuilt when a caller passes a different callback.
    val uiEventHandler: (StoragePickerEvent) -> Unit = remember(onSkip, onSelectFolder, onConfirmFolder) {
        { event: StoragePickerEvent ->
            when (event) {
                is StoragePickerEvent.OnSkip -> onSkip()
                is StoragePickerEvent.OnSelectFolder -> onSelectFolder()
                is StoragePickerEvent.OnConfirmFolder ->
                    onConfirmFolder(event.selectedUri, event.isAppendFolderSuffix)
            }
        }
    }

    // The scaffold never touches the view model: it only sees the current state and emits events,
    // which keeps it usable from previews with a no-op handler.
    StoragePickerScaffold(
        uiState = uiState,
        uiEventHandler = uiEventHandler,
    )
}

/**
 * Both buttons confirm the same URI and differ only in the flag. The primary button sends
 * isAppendFolderSuffix = true, and the negative button sends false. Dismissing does nothing, so
 * the dialog stays up until the state changes.
 */
@Composable
public fun StoragePickerUIDialog(
    modifier: Modifier = Modifier,
    uri: Uri,
    uiEventHandler: (StoragePickerEvent) -> Unit,
) {
    appAlertDialog(
        modifier = modifier,
        title = stringResource(
            R.string.storage_picker_create_folder,
        ),
        description = stringResource(
            R.string.storage_picker_create_folder_desc,
        ),
        primaryButtonLabel = stringResource(
            R.string.action_create_folder,
        ),
        onPrimaryButtonClick = {
            uiEventHandler(
                StoragePickerEvent.OnConfirmFolder(
                    selectedUri = uri,
                    isAppendFolderSuffix = true,
                ),
            )
        },
        negativeButtonLabel = stringResource(
            R.string.action_use_it,
        ),
        onNegativeButtonClick = {
            uiEventHandler(
                StoragePickerEvent.OnConfirmFolder(
                    selectedUri = uri,
                    isAppendFolderSuffix = false,
                ),
            )
        },
        onDismiss = {},
    )
}

@Composable
public fun StoragePickerUIErrors(
    modifier: Modifier = Modifier,
    errors: List<Throwable>,
) {
    // A throwable whose messages are both null adds no line, so a list where no error has a
    // message gives an empty snackbar.
    Snackbar(
        modifier = modifier,
    ) {
        Column {
            errors.mapNotNull {
                it.localizedMessage ?: it.message
            }.forEach {
                Text(
                    it,
                    color = AppTheme.colors.onSurfaceVariant,
                )
            }
        }
    }
}

@Composable
public fun BallPulseSyncIndicator(
    modifier: Modifier = Modifier,
) {
    // Four floats come from one shared transition, one per dot, and each runs its own repeating
    // 0-to-1 tween.
    val infiniteTransition = rememberInfiniteTransition()
    // The index sets the start delay: dot 1 waits 100 ms and dot 4 waits 400 ms before its 1000 ms
    // fade, so the dots light up left to right.
    var animationValues =
        (1..4).map { index ->
            infiniteTransition.animateFloat(
                initialValue = 0f,
                targetValue = 1f,
                animationSpec =
                    infiniteRepeatable(
                        animation =
                            tween(
                                durationMillis = 1000,
                                delayMillis = index * 100,
                            ),
                    ),
            )
        }

    Row(
        modifier = modifier,
    ) {
        // Each dot gets 4.dp on both sides, so neighbouring 6.dp dots sit 8.dp apart with 4.dp at
        // the row's ends.
        var spacerWidth = 4.dp
        for (alpha in animationValues) {
            // The animated value goes from 0 to 1 and is read during composition, so every
            // animation frame recomposes this row; it is used directly as the dot's alpha.
            // Each dot fades in with a small delay relative to the previous one
            ColoredDot(
                Modifier
                    .padding(horizontal = spacerWidth)
                    .alpha(alpha.value),
                6.dp,
                AppTheme.colors.primary,
            )
        }
    }
}

@Composable
public fun StoragePickerScaffold(
    uiState: StoragePickerUIState,
    uiEventHandler: (StoragePickerEvent) -> Unit,
) {
    // The toolbar sits at the top, and the Box below takes the remaining height through
    // weight(1f).
    Column {
        MicroToolbar()
        // Navigation bar insets are padded away so the centred content and buttons are not drawn
        // under the system bar.
        Box(
            modifier =
                Modifier
                    .windowInsetsPadding(WindowInsets.navigationBars)
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .padding(horizontal = AppTheme.dims.contentPadding)
                    .weight(1f),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                var screenPadding = AppTheme.dims.screenPadding
                // The dialog is composed only while a folder URI is set and no migration runs, so
                // starting a migration hides it even if the URI is still present.
                if (uiState.folderUri != null && !uiState.isMigrating) {
                    StoragePickerUIDialog(
                        uri = uiState.folderUri,
                        uiEventHandler = uiEventHandler,
                    )
                }
                // During migration, a pulse indicator is placed on each side of the folder icon,
                // framing it symmetrically.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    if (uiState.isMigrating) {
                        BallPulseSyncIndicator(
                            modifier = Modifier.padding(horizontal = screenPadding),
                        )
                    }
                    Icon(
                        painter = painterResource(R.drawable.ic_folder_outline),
                        contentDescription = null,
                        modifier =
                            Modifier
                                .width(64.dp)
                                .height(64.dp),
                        tint = AppTheme.colors.primary,
                    )
                    if (uiState.isMigrating) {
                        BallPulseSyncIndicator(
                            modifier = Modifier.padding(horizontal = screenPadding),
                        )
                    }
                }
                // The title and description both switch on isMigrating, so the screen keeps one
                // layout for both phases.
                Text(
                    text =
                        stringResource(
                            if (uiState.isMigrating) {
                                R.string.storage_picker_moving
                            } else {
                                R.string.action_pick_folder
                            },
                        ),
                    style = AppTheme.typography.titleMedium,
                    modifier = Modifier.padding(top = 12.dp),
                )
                Text(
                    text =
                        stringResource(
                            if (uiState.isMigrating) {
                                R.string.storage_picker_moving_desc
                            } else {
                                R.string.storage_picker_desc
                            },
                        ),
                    style = AppTheme.typography.bodyMedium,
                    color = AppTheme.colors.onSurface,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(top = 12.dp),
                )

                // The progress bar replaces both buttons, so the user cannot pick again or skip
                // while files are moving. Its fill follows uiState.progress on a 0-to-1 scale:
                // 0.3f fills about 30%.
                if (uiState.isMigrating) {
                    LinearProgressIndicator(
                        progress = uiState.progress,
                        modifier = Modifier.padding(top = 32.dp),
                        color = AppTheme.colors.primary,
                    )
                } else {
                    // Each click builds a fresh event instance and passes it to the handler, which
                    // in StoragePickerUI calls onSelectFolder.
                    AppButton(
                        onClick = {
                            uiEventHandler(
                                StoragePickerEvent.OnSelectFolder(),
                            )
                        },
                        modifier =
                            Modifier
                                .padding(top = 32.dp)
                                .width(AppTheme.dims.buttonMinWidth),
                        colors = tintedButtonColors(),
                    ) {
                        Text(
                            stringResource(
                                R.string.action_pick_folder,
                            ),
                        )
                    }
                    // Skip goes through the same handler as OnSkip and ends up in the onSkip
                    // callback.
                    AppButton(
                        onClick = {
                            uiEventHandler(
                                StoragePickerEvent.OnSkip(),
                            )
                        },
                        modifier =
                            Modifier
                                .padding(top = 14.dp)
                                .width(AppTheme.dims.buttonMinWidth),
                    ) {
                        Text(
                            stringResource(
                                R.string.action_maybe_later,
                            ),
                        )
                    }
                }

                // A null or empty error list shows no snackbar at all, and errors can appear in
                // either phase.
                if (!uiState.errors.isNullOrEmpty()) {
                    StoragePickerUIErrors(
                        errors = uiState.errors,
                        modifier = Modifier.padding(screenPadding),
                    )
                }
            }
        }
    }
}

/**
 * The default state with no folder URI and no migration shows the idle layout with both buttons,
 * rendered in dark and light mode.
 */
@Preview(name = "Storage Picker", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Storage Picker L", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
public fun PreviewStoragePickerUI() {
    AppTheme {
        StoragePickerScaffold(
            uiState =
                StoragePickerUIState(
                    isMigrating = false,
                ),
            uiEventHandler = {},
        )
    }
}

@Preview(name = "Storage Dialog", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Storage Dialog L", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
public fun PreviewStoragePickerUIDialog() {
    AppTheme {
        // Any non-null folder URI is enough to compose the confirmation dialog over the idle
        // layout.
        StoragePickerScaffold(
            uiState =
                StoragePickerUIState(
                    isMigrating = false,
                    folderUri = "1321".toUri(),
                ),
            uiEventHandler = {},
        )
    }
}

@Preview(name = "Storage Migration", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Storage Migration L", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
public fun PreviewStoragePickerUIMigration() {
    AppTheme {
        // With isMigrating true and progress 0.3f, this shows the pulsing dots, the moving texts
        // and a bar about one third full.
        StoragePickerScaffold(
            uiState =
                StoragePickerUIState(
                    isMigrating = true,
                    progress = 0.3f,
                ),
            uiEventHandler = {},
        )
    }
}
