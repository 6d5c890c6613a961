/*
 * Shows a preset file before it is imported and turns the user's choices into view-model actions.
 * presetImportScreen collects the view model's uiState and builds one event handler, then passes
 * both to scaffold, which draws only from the state it is given. scaffold picks what to show from
 * uiState.status: a loading view, the details screen, or nothing for a failure. Events come back
 * up from three places: the close button in topBar sends Idle, the import button in mainScreen
 * sends ImportPressed, and a failed status sends ImportFailed. The previews drive the same
 * scaffold with fixed states and a handler that changes nothing.
 */
package org.lansaza.lib.loader.presetimport.ui

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHost
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import kotlin.math.min
import org.lansaza.api.preset.PresetInfo
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.extensions.capitalizeFirst
import org.lansaza.lib.theme.AppTheme
import org.lansaza.lib.theme.dpToPx
import org.lansaza.lib.theme.painter.randomPainter
import org.lansaza.lib.theme.widgets.AppButton
import org.lansaza.lib.theme.widgets.CheckerPatternBox
import org.lansaza.lib.theme.widgets.HeaderBox
import org.lansaza.lib.theme.widgets.AppToolbarButton
import org.lansaza.lib.theme.widgets.activeButtonColors
import org.lansaza.lib.R

/**
 * Connects the view model to the stateless scaffold. Each PresetImportState event becomes one
 * view-model action: Idle calls onBackPressed, ImportPressed starts importPreset, and ImportFailed
 * posts a FailedResult to events. When no scaffold state is passed in, a remembered one is
 * created.
 */
@SuppressLint("ComposableNaming")
@Composable
fun presetImportScreen(
    viewModel: PresetImportViewModel,
    state: ScaffoldState = rememberScaffoldState(),
    onBackPressed: () -> Unit
) {
    // collectAsState keeps a subscription to uiState while this composable is in composition.
    // Reading .value below makes the screen recompose on every new state.
    val viewState = viewModel.uiState.collectAsState()
    val uiState = viewState.value
    val onEvent: (PresetImportState) -> Unit = { uiEvent: PresetImportState ->
        with(viewModel) {
            // The file name given to importPreset is the shown name plus the variant's extension.
            // For example, the name Forest with the extension komp becomes Forest.komp, so
            // mainScreen must send the name without its extension.
            when (uiEvent) {
                is PresetImportState.Idle -> {
                    // Idle is sent only by the close button in topBar, so here it means leaving
                    // the screen rather than resetting any state.
                    onBackPressed()
                }

                is PresetImportState.ImportPressed ->
                    importPreset(
                        uri = uiEvent.uri,
                        fileName = "${uiEvent.fileName}.${uiEvent.variant.fileExtension}",
                        presetVariant = uiEvent.variant
                    )

                is PresetImportState.ImportFailed ->
                    events.postValue(PresetImportResult.FailedResult(uiEvent.exception))
            }
        }
    }
    // All drawing is handed on, and scaffold never touches the view model, which lets the previews
    // below run it with plain states.
    scaffold(uiState, state, onEvent)
}

/**
 * A stateless layout chosen by uiState.status. A loading status, and a ready status that still
 * lacks its info or thumbnail, both show loadingScreen. A ready status with both shows mainScreen,
 * and a failed status draws no content and only reports the exception through onEvent.
 */
@Composable
fun scaffold(
    uiState: PresetImportUiState,
    state: ScaffoldState = rememberScaffoldState(),
    onEvent: (PresetImportState) -> (Unit)
) {
    // The checker pattern is drawn behind everything. The Scaffold and its top bar both use
    // transparent backgrounds so the pattern shows through.
    CheckerPatternBox(Modifier.fillMaxSize()) {
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            scaffoldState = state,
            topBar = {
                topBar(
                    modifier = Modifier.windowInsetsPadding(WindowInsets.statusBars),
                    onEvent = onEvent
                )
            },
            snackbarHost = { SnackbarHost(hostState = it) },
            backgroundColor = Color.Transparent,
            content = { padding ->
                when (val status = uiState.status) {
                    is PresetImportStatus.LoadingStatus -> {
                        loadingScreen()
                    }

                    is PresetImportStatus.ReadyStatus -> {
                        // A ready status can arrive before its preset info or thumbnail is set.
                        // Until both are present, the loading view stays up instead of a
                        // half-filled screen.
                        if (status.presetInfo != null && status.thumbnail != null) {
                            // The status-bar inset is applied in topBar. Here the navigation-bar
                            // inset and the scaffold's content padding keep the details clear of
                            // the bottom bar and the top bar.
                            val stateModifier = Modifier
                                .windowInsetsPadding(WindowInsets.navigationBars)
                                .padding(padding)

                            // The title is the last path segment with its extension removed, so
                            // the path /preset/123.komp gives 123. A segment with no dot is kept
                            // whole, and only a null path falls back to Unknown.
                            val nameTitle = status.uri.path?.substringAfterLast('/')?.substringBeforeLast('.') ?: "Unknown"
                            mainScreen(
                                modifier = stateModifier,
                                uri = status.uri,
                                fileName = nameTitle,
                                presetVariant = status.variant,
                                presetInfo = status.presetInfo,
                                thumbnail = status.thumbnail,
                                onEvent = onEvent
                            )
                        } else {
                            loadingScreen()
                        }
                    }

                    is PresetImportStatus.FailedStatus -> {
                        // Nothing is drawn for a failed status. The failure goes to onEvent, which
                        // in presetImportScreen posts a FailedResult. The call runs in an effect
                        // keyed on the status, so it happens once per failed status.
                        LaunchedEffect(status) {
                            onEvent(
                                PresetImportState.ImportFailed(
                                    exception = status.exception
                                )
                            )
                        }

                    }
                }
            }
        )
    }
}


/**
 * Flat top bar that holds only a close button, with no title and no actions. Pressing the button
 * sends Idle, which presetImportScreen turns into onBackPressed.
 */
@Composable
@SuppressLint("ComposableNaming")
private fun topBar(
    modifier: Modifier = Modifier,
    onEvent: (PresetImportState) -> (Unit)
) {
    // Zero elevation and a transparent background keep the bar from drawing a shadow or a fill
    // over the checker pattern.
    TopAppBar(
        title = { },
        modifier = modifier.padding(start = 4.dp, top = 0.dp, end = 20.dp, bottom = 4.dp),
        navigationIcon = {
            AppToolbarButton(
                painter = painterResource(id = R.drawable.ic_close),
                contentDescription = stringResource(id = android.R.string.cancel),
                onClick = { onEvent(PresetImportState.Idle) }
            )
        },
        actions = { },
        backgroundColor = Color.Transparent,
        elevation = 0.dp
    )
}

/**
 * A centered loading title above a spinner, filling all the space it is given. scaffold uses it
 * both for the loading status and for a ready status with missing data.
 */
@SuppressLint("ComposableNaming")
@Composable
fun loadingScreen() {
    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(id = R.string.action_loading),
                color = AppTheme.colors.text,
                style = AppTheme.typography.title
            )

            Spacer(modifier = Modifier.size(8.dp))

            CircularProgressIndicator(
                modifier = Modifier,
                color = AppTheme.colors.primary
            )
        }
    }
}

/**
 * Details screen with a 250 dp thumbnail area on top and a surface panel below. The panel holds
 * the scrolling preset details and an import button that stays at the bottom. The button sends
 * ImportPressed with the uri, the shown name and the variant, and presetImportScreen adds the file
 * extension.
 */
@Composable
@SuppressLint("ComposableNaming")
fun mainScreen(
    modifier: Modifier = Modifier,
    uri: Uri,
    fileName: String,
    presetVariant: PresetVariant,
    presetInfo: PresetInfo,
    thumbnail: Painter,
    onEvent: (PresetImportState) -> Unit
) {
    Column(
        modifier = modifier.fillMaxSize(),
    ) {
        // Holds the measured pixel size of the thumbnail box. It starts at Size.Zero, and
        // onGloballyPositioned replaces it after layout, which recomposes the image with the real
        // size.
        var imageSizeState by remember {
            mutableStateOf(Size.Zero)
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(250.dp)
                .onGloballyPositioned { coordinates ->
                    imageSizeState = coordinates.size.toSize()
                },
            contentAlignment = Alignment.Center
        ) {
            // Leave a margin on each side of the thumbnail
            val marginPx = dpToPx(32.dp) * 2
            // The image is drawn at its own size (ContentScale.None) and then scaled by the
            // smaller of the width and height ratios, so it fits inside the box minus 32 dp on
            // each side and keeps its aspect ratio. For example, with a 1080x750 px box, a 168 px
            // total margin and a 200x200 thumbnail, the width ratio is 912/200 = 4.56 and the
            // height ratio is 582/200 = 2.91, so the scale is 2.91.
            val heightScale = (imageSizeState.height - marginPx) / thumbnail.intrinsicSize.height
            Image(
                painter = thumbnail,
                contentDescription = "Preset Thumbnail",
                modifier = Modifier.scale(
                    min((imageSizeState.width - marginPx) / thumbnail.intrinsicSize.width, heightScale)
                ),
                alignment = Alignment.Center,
                contentScale = ContentScale.None
            )
        }

        // weight(1f) gives this panel all the height left under the 250 dp thumbnail box.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f)
                .background(AppTheme.colors.surface)
                .padding(
                    horizontal = AppTheme.dims.paddingHorizontal,
                    vertical = AppTheme.dims.paddingVertical
                )
        ) {
            // Only the details scroll. The spacer and the import button sit outside this column,
            // so they stay in place.
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState())
            ) {
                Text(
                    text = fileName,
                    color = AppTheme.colors.text,
                    style = AppTheme.typography.subtitle1
                )

                Divider(modifier = Modifier.padding(vertical = 8.dp))

                infoEntry(
                    label = stringResource(id = R.string.export_edit_title),
                    value = presetInfo.title,
                )

                // The description entry appears only for a non-null value. An empty string still
                // gets an entry with an empty body.
                when (val description = presetInfo.description) {
                    null -> {}
                    else -> infoEntry(
                        label = stringResource(id = R.string.export_edit_description),
                        value = description
                    )
                }
                // The author gets its own divider above it, and both appear only when an author is
                // set.
                when (val author = presetInfo.author) {
                    null -> {}
                    else -> {
                        Divider(modifier = Modifier.padding(vertical = 8.dp))
                        infoEntry(
                            label = stringResource(id = R.string.export_edit_author),
                            value = author
                        )
                    }
                }

                Divider(modifier = Modifier.padding(vertical = 8.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The variant's resource string is lowercased and then passed through
                    // capitalizeFirst, so the label does not keep the resource's own casing.
                    Text(
                        text = stringResource(presetVariant.singularFriendlyNameResId).lowercase().capitalizeFirst(),
                        style = AppTheme.typography.subtitle1
                    )
                    // The lock icon appears only for locked presets. Its row takes half of the
                    // remaining width, with the icon after an 8 dp gap.
                    if (presetInfo.isLocked) {
                        Row(
                            modifier = Modifier.weight(0.5f),
                            verticalAlignment = Alignment.Bottom
                        ) {
                            Spacer(modifier = Modifier.size(8.dp))
                            Icon(
                                painter = painterResource(id = R.drawable.ic_lock),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(22.dp)
                                    .padding(1.dp),
                                tint = AppTheme.colors.text
                            )
                        }
                    }
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // The preset's width and height are shown as one value, for example 1080x1920.
                    infoEntry(
                        modifier = Modifier.weight(0.5f),
                        label = stringResource(id = R.string.editor_settings_size),
                        value = "${presetInfo.width}x${presetInfo.height}"
                    )
                    // The screen count appears only when either count is above 1; the preview's 3
                    // and 2 show as 3x2. Only the wallpaper variant gets a label, and every other
                    // variant shows the count under an empty label.
                    if (presetInfo.xScreens > 1 || presetInfo.yScreens > 1) {
                        val countModifier = Modifier.weight(0.5f)
                        val countStr = if (presetVariant == PresetVariant.wallpaper) {
                            stringResource(id = R.string.dialog_screeen_count)
                        } else {
                            ""
                        }

                        infoEntry(
                            modifier = countModifier,
                            label = countStr,
                            value = "${presetInfo.xScreens}x${presetInfo.yScreens}"
                        )
                    }
                }
            }

            // This weighted spacer takes the leftover height in the panel and pushes the import
            // button to its bottom edge.
            Spacer(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f)
            )

            Box(modifier = Modifier.fillMaxWidth()) {
                // The event carries the shown name without its extension, because
                // presetImportScreen adds the variant's extension itself.
                AppButton(
                    modifier = Modifier.fillMaxWidth(),
                    colors = activeButtonColors(),
                    onClick = {
                        onEvent(
                            PresetImportState.ImportPressed(
                                uri = uri,
                                fileName = fileName,
                                variant = presetVariant
                            )
                        )
                    },
                ) {
                    Text(text = stringResource(id = R.string.action_import))
                }
            }
        }
    }
}

/**
 * A labelled HeaderBox that cannot be collapsed, with the value as body text. The modifier
 * parameter lets callers inside a Row pass a weight.
 */
@Composable
@SuppressLint("ComposableNaming")
private fun infoEntry(
    modifier: Modifier = Modifier,
    label: String,
    value: String
) {
    HeaderBox(
        text = label,
        modifier = modifier,
        collapsible = false,
        content = {
            Text(
                text = value,
                color = AppTheme.colors.text,
                style = AppTheme.typography.body1
            )
        }
    )
}

/**
 * Preview of the details screen. The ready status is rebuilt from uiState on each composition, and
 * events pass through reducePreviewState, so the screen never changes. The isMissingFonts flag set
 * here is not shown anywhere by mainScreen.
 */
@Preview(name = "Main UI Preset Import Read", uiMode = Configuration.UI_MODE_NIGHT_YES)
@ExperimentalMaterialApi
@Composable
fun previewHomeScreen() {
    // Local state lets the preview handler write a new state back, the same way a real screen
    // would.
    var uiState by remember { mutableStateOf(PresetImportUiState()) }
    AppTheme(
        content = {
            val previewUri = Uri.parse("content://provider.example/preset/123.komp")
            val previewMain = PresetInfo(
                title = "Preview",
                description = "A long description for this very nice test",
                author = "Sample Studio",
                xScreens = 3,
                yScreens = 2,
                isMissingFonts = true
            )
            val previewImage = randomPainter(Size(200f, 200f))

            scaffold(
                uiState = uiState.copy(
                    status = PresetImportStatus.ReadyStatus(
                        uri = previewUri,
                        presetInfo = previewMain,
                        thumbnail = previewImage
                    )
                ),
                onEvent = { event ->
                    uiState = reducePreviewState(uiState, event)
                }
            )
        }
    )
}

/**
 * Preview of the loading view, made by overriding the default state's status with LoadingStatus.
 */
@Preview(name = "Main UI Preset Import Loading", uiMode = Configuration.UI_MODE_NIGHT_YES)
@ExperimentalMaterialApi
@Composable
fun previewLoadingScreen() {
    var uiState by remember { mutableStateOf(PresetImportUiState()) }
    AppTheme(
        content = {
            scaffold(
                uiState = uiState.copy(status = PresetImportStatus.LoadingStatus),
                onEvent = { event ->
                    uiState = reducePreviewState(uiState, event)
                }
            )
        }
    )
}

// Previews ignore events and keep the current state
private fun reducePreviewState(
    state: PresetImportUiState,
    event: PresetImportState
): PresetImportUiState = state
