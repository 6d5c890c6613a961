/*
 * Renders a searchable grid of icons from an IconPickerViewModel and sends every user action back
 * through one UiEvent dispatcher. The view model's state drives a settings sheet, the search text
 * and the grid's first scroll position. Paged icons are collected separately, and their refresh
 * load state decides whether an error, a spinner or the grid is shown. The settings list decides
 * the cell size and whether labels appear. errorView and showLoading are internal and are also
 * used by the icon pack screen.
 */
package org.lansaza.lib.iconpicker.icon.ui

import android.graphics.RectF
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import org.lansaza.feature.icons.IconData
import org.lansaza.lib.R
import org.lansaza.lib.iconpicker.icon.data.IconPickerSettings
import org.lansaza.lib.theme.AppTheme
import org.lansaza.lib.theme.widgets.AppIconButton
import org.lansaza.lib.theme.widgets.ErrorSnackBar
import org.lansaza.lib.theme.widgets.SearchBox
import unnamed.ToggleableSettingsBottomSheet

/**
 * The icon picker: a searchable, paged grid of the icons of one collection, with a settings sheet
 * for labels and compact view.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun iconPickerScreen(viewModel: IconPickerViewModel) {
    // Recomposes whenever the view model emits a new state.
    val uiState by viewModel.uiStateFlow.collectAsState()
    // Icons arrive page by page. Their loadState is checked in the when block below.
    val icons = viewModel.iconsFlow.collectAsLazyPagingItems()
    val scaffoldState = rememberScaffoldState()
    // The sheet starts hidden. It is moved only by the two effects below.
    val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    // Every callback in the screen goes through this lambda, and each event maps to exactly one
    // view model call.
    val onEvent: (UiEvent) -> Unit = { event ->
        when (event) {
            is UiEvent.ErrorDismiss -> viewModel.dismissError(event.errorId)
            is UiEvent.ToggleSettings -> viewModel.showSettings(event.show)
            is UiEvent.ToggleCompactView -> viewModel.setCompactMode(event.compact)
            is UiEvent.ToggleShowLabels -> viewModel.setShowLabels(event.show)
            is UiEvent.SearchTextChange -> viewModel.setSearchQuery(event.text)
            // Matched by equality rather than by type, since BackPressed is a single object.
            UiEvent.BackPressed -> viewModel.dismiss()
            is UiEvent.ItemSelected -> viewModel.selectItem(event.itemId, event.itemData)
            is UiEvent.CopyItemId -> viewModel.copyItemId(event.itemId)
        }
    }
    // Settings are found by an id equal to the key's name. If the entry is missing or unchecked,
    // the result is false.
    val showLabels = uiState.settings.any { it.id == IconPickerSettings.ShowLabelsKey.name && it.checked }
    // Same lookup as above. When the result is false, the grid uses 72dp cells and 8dp padding.
    val compact = uiState.settings.any { it.id == IconPickerSettings.CompactViewKey.name && it.checked }

    // Runs again only when the flag changes. show() and hide() suspend while the sheet animates.
    LaunchedEffect(uiState.showBottomSheet) {
        if (uiState.showBottomSheet) sheetState.show() else sheetState.hide()
    }
    // A swipe or a tap outside can hide the sheet while the flag is still true. This reports the
    // close so the flag and the sheet agree. The check on the flag stops a redundant event when
    // both are already hidden.
    LaunchedEffect(sheetState.currentValue) {
        if (sheetState.currentValue == ModalBottomSheetValue.Hidden && uiState.showBottomSheet) {
            onEvent(UiEvent.ToggleSettings(false))
        }
    }

    // The sheet layout wraps the whole scaffold, so the sheet covers the top bar as well.
    ModalBottomSheetLayout(
        sheetState = sheetState,
        sheetContent = {
            ToggleableSettingsBottomSheet(
                title = stringResource(R.string.editor_settings_fonticon_icon),
                settings = uiState.settings,
            ) { key, value ->
                if (key == IconPickerSettings.CompactViewKey.name) {
                    onEvent(UiEvent.ToggleCompactView(value))
                } else {
                    onEvent(UiEvent.ToggleShowLabels(value))
                }
            }
        },
    ) {
        // The snackbar host and title slots come from prebuilt lambdas in
        // IconPickerComposableSingletons.
        Scaffold(
            scaffoldState = scaffoldState,
            snackbarHost = IconPickerComposableSingletons.slotLambda,
            topBar = {
                TopAppBar(
                    title = IconPickerComposableSingletons.titleTextLambda,
                    navigationIcon = {
                        AppIconButton(
                            painter = painterResource(R.drawable.ic_close),
                            contentDescription = stringResource(android.R.string.cancel),
                            onClick = { onEvent(UiEvent.BackPressed) },
                        )
                    },
                    actions = {
                        AppIconButton(
                            painter = painterResource(R.drawable.ic_label),
                            contentDescription = stringResource(R.string.icon_picker_settings_show_labels),
                            onClick = { onEvent(UiEvent.ToggleSettings(true)) },
                        )
                    },
                    backgroundColor = AppTheme.colors.background,
                )
            },
        ) { padding ->
            Column(modifier = Modifier.padding(padding).fillMaxSize()) {
                // Each keystroke sends the new text as a SearchTextChange event.
                SearchBox(
                    value = uiState.searchText,
                    modifier = Modifier.fillMaxWidth().padding(AppTheme.dims.padding),
                    onValueChange = { onEvent(UiEvent.SearchTextChange(it)) },
                )
                // The order of the branches matters. A refresh error wins, and the spinner shows
                // only while nothing is loaded, so a reload over existing items keeps the grid on
                // screen.
                when {
                    // Uses the exception's localized message, or the no-results string when that
                    // message is null. Retry runs the failed load again.
                    icons.loadState.refresh is LoadState.Error ->
                        errorView(
                            title = (icons.loadState.refresh as LoadState.Error).error.localizedMessage
                                ?: stringResource(R.string.error_no_results),
                            onRefresh = { icons.retry() },
                        )

                    uiState.loading && icons.itemCount == 0 -> showLoading()

                    else -> {
                        // The initial index and offset apply only when this state is first
                        // remembered. Later changes to uiState do not move the grid.
                        val gridState = rememberLazyGridState(
                            uiState.initialFirstVisibleItemIndex,
                            uiState.initialFirstVisibleItemScrollOffset,
                        )
                        // ScrollPositionEffect gets the view model and the grid state and must
                        // return the effect's dispose result. Keying on gridState sets it up again
                        // only when a new grid state is remembered.
                        DisposableEffect(gridState) { ScrollPositionEffect(viewModel, gridState) }
                        // Adaptive fits as many columns as allow the minimum width. For example, a
                        // 360dp width gives 5 columns at 72dp or 7 columns at 48dp.
                        LazyVerticalGrid(
                            columns = GridCells.Adaptive(if (compact) 48.dp else 72.dp),
                            state = gridState,
                            modifier = Modifier.fillMaxSize(),
                        ) {
                            // Reading icons[index] lets paging load pages near that index. A null
                            // placeholder draws no cell.
                            items(icons.itemCount) { index ->
                                icons[index]?.let { icon ->
                                    IconGridItem(
                                        icon = icon,
                                        showLabel = showLabels,
                                        compact = compact,
                                        onClick = { onEvent(UiEvent.ItemSelected(icon.name, icon.data)) },
                                        onLongClick = { onEvent(UiEvent.CopyItemId(icon.name)) },
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    // Placed after the sheet layout and given the scaffold state. The id of a dismissed error is
    // sent back as ErrorDismiss.
    ErrorSnackBar(uiState, scaffoldState) { onEvent(UiEvent.ErrorDismiss(it)) }
}

/**
 * One icon of the grid, drawn from its picture, with its label below when asked.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun IconGridItem(
    icon: IconData,
    showLabel: Boolean,
    compact: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
) {
    // The label color is read once in composable scope, so it can be used inside Text.
    val iconColor = AppTheme.colors.icon
    // combinedClickable comes before padding, so the padded area also reacts to taps and long
    // presses.
    Column(
        modifier = Modifier
            .combinedClickable(onClick = onClick, onLongClick = onLongClick)
            .padding(if (compact) 4.dp else 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Compact mode shrinks the drawing area from 48dp to 32dp.
        Canvas(modifier = Modifier.size(if (compact) 32.dp else 48.dp)) {
            // drawPicture scales the recorded picture to fit a rectangle the size of the canvas in
            // pixels.
            drawIntoCanvas { canvas ->
                canvas.nativeCanvas.drawPicture(icon.picture, RectF(0f, 0f, size.width, size.height))
            }
        }
        // The label is capped at two lines, so long names do not make rows uneven in height.
        if (showLabel) {
            Text(
                text = icon.label,
                style = AppTheme.typography.details,
                color = iconColor,
                textAlign = TextAlign.Center,
                maxLines = 2,
            )
        }
    }
}

/**
 * A progress indicator in the middle of the available space.
 */
@Composable
internal fun showLoading() {
    // The box fills all the space it is given, so the spinner sits in the middle of the content
    // area.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = AppTheme.colors.accent)
    }
}

/**
 * An error message with a retry button.
 */
@Composable
internal fun errorView(title: String, onRefresh: () -> Unit) {
    // Fills the space and centers the message and the button on both axes.
    Column(
        modifier = Modifier.fillMaxSize().padding(AppTheme.dims.contentPadding),
        verticalArrangement = androidx.compose.foundation.layout.Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(text = title, color = AppTheme.colors.text, textAlign = TextAlign.Center)
        // onRefresh is whatever the caller passes. Both screens pass their paging items' retry().
        TextButton(onClick = onRefresh) {
            Text(text = stringResource(R.string.action_retry))
        }
    }
}
