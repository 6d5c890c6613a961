/*
 * Renders a searchable list of icon collections from an IconPickerViewModel, with one selector box
 * per filter and a single-choice sheet for the filter that is open. Actions go through one
 * IconPackPickerAction dispatcher. Some of them call the view model, while back and help are
 * handled here with the activity and an intent. Paged packs are collected apart from the UI state,
 * and together their load states choose between an error, a spinner, an empty message and the
 * list. On disposal the list saves its scroll position, and a new list state starts from it.
 */
package org.lansaza.lib.iconpicker.pack.ui

import android.content.Intent
import android.graphics.RectF
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import kotlinx.coroutines.runBlocking
import org.lansaza.config.KustomConstants
import org.lansaza.feature.icons.IconCollectionInfo
import org.lansaza.feature.icons.IconData
import org.lansaza.lib.R
import org.lansaza.lib.iconpicker.icon.ui.errorView
import org.lansaza.lib.iconpicker.icon.ui.showLoading
import org.lansaza.lib.theme.AppTheme
import org.lansaza.lib.theme.widgets.AppIconButton
import org.lansaza.lib.theme.widgets.ErrorSnackBar
import org.lansaza.lib.theme.widgets.ListFilterBox
import org.lansaza.lib.theme.widgets.SearchBox
import unnamed.SingleChoiceBottomSheet

/**
 * The icon pack picker: a searchable, filtered and paged list of icon collections, each shown with
 * some of its icons.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun IconPackPickerScreen(viewModel: IconPickerViewModel) {
    // The context is used for the back dispatcher, for starting the help activity and for the
    // default option labels.
    val context = LocalContext.current
    val uiState by viewModel.uiState.collectAsState()
    // Each entry carries a collection's info and its sample icons.
    val packs = viewModel.items.collectAsLazyPagingItems()
    val scaffoldState = rememberScaffoldState()
    val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    // A filter with a non-null options list is treated as the one whose sheet is open. If several
    // have options, only the first is shown. A null result means no sheet is open.
    val openFilter = uiState.filterState.firstOrNull { it.options != null }
    // Every callback on this screen is routed through here.
    val onAction: (IconPackPickerAction) -> Unit = { action ->
        when (action) {
            is IconPackPickerAction.ItemSelected ->
                viewModel.saveIconCollection(action.collectionSource, action.collectionInfo)
            is IconPackPickerAction.FilterSelected -> viewModel.selectFilter(action.filterId)
            is IconPackPickerAction.FilterValueSelected ->
                viewModel.saveFilterValue(action.filterId, action.filterValue)
            is IconPackPickerAction.SearchTextChange -> viewModel.setQuery(action.text)
            // Back goes through the activity's dispatcher. If the context is not a
            // ComponentActivity, nothing happens.
            IconPackPickerAction.BackPressed ->
                (context as? ComponentActivity)?.onBackPressedDispatcher?.onBackPressed()
            is IconPackPickerAction.HelpPressed ->
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(action.url)))
            is IconPackPickerAction.ErrorDismiss -> viewModel.dismissError(action.errorId)
        }
    }

    // Runs again whenever the open filter changes: the sheet is shown for a filter and hidden for
    // null.
    LaunchedEffect(openFilter) {
        if (openFilter != null) sheetState.show() else sheetState.hide()
    }
    // A sheet closed by the user sends FilterSelected(null) so the view model can clear the open
    // filter. The check on openFilter stops this from firing while already closed.
    LaunchedEffect(sheetState.currentValue) {
        if (sheetState.currentValue == ModalBottomSheetValue.Hidden && openFilter != null) {
            onAction(IconPackPickerAction.FilterSelected(null))
        }
    }

    // The sheet content follows openFilter, and the scaffold below is the screen under it.
    ModalBottomSheetLayout(
        sheetState = sheetState,
        sheetContent = {
            if (openFilter != null) {
                // Choosing a value only reports it. The sheet closes only once the view model
                // clears that filter's options and openFilter turns null.
                SingleChoiceBottomSheet(
                    title = stringResource(openFilter.titleResId),
                    options = openFilter.options.orEmpty().map { it to it.label },
                    selected = openFilter.selection,
                ) { value, _ ->
                    onAction(IconPackPickerAction.FilterValueSelected(openFilter.id, value))
                }
            } else {
                // Keeps the sheet content from being empty while no filter is open.
                Box(modifier = Modifier.size(1.dp))
            }
        },
    ) {
        // The snackbar host and title slots come from lambdas held by IconPackPickerComposables.
        Scaffold(
            scaffoldState = scaffoldState,
            snackbarHost = IconPackPickerComposables.snackbarHostSlot,
            topBar = {
                TopAppBar(
                    title = IconPackPickerComposables.packTitleText,
                    navigationIcon = {
                        AppIconButton(
                            painter = painterResource(R.drawable.ic_close),
                            contentDescription = stringResource(android.R.string.cancel),
                            onClick = { onAction(IconPackPickerAction.BackPressed) },
                        )
                    },
                    actions = {
                        TextButton(onClick = {
                            onAction(IconPackPickerAction.HelpPressed(KustomConstants.FontIconHelp.helpUrl))
                        }) {
                            // A plain "?" text button that opens the help URL through HelpPressed.
                            Text(text = "?", color = AppTheme.colors.text)
                        }
                    },
                    backgroundColor = AppTheme.colors.background,
                )
            },
        ) { padding ->
            Column(modifier = Modifier.padding(padding).fillMaxSize()) {
                // Typing sends each new text as SearchTextChange.
                SearchBox(
                    value = uiState.searchText,
                    modifier = Modifier.fillMaxWidth().padding(AppTheme.dims.padding),
                    onValueChange = { onAction(IconPackPickerAction.SearchTextChange(it)) },
                )
                // Every filter box has weight 1, so the boxes share the row's width equally.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = AppTheme.dims.padding),
                    horizontalArrangement = Arrangement.spacedBy(AppTheme.dims.spacing),
                ) {
                    // Shows the selected option's label, or the filter's default option label when
                    // nothing is selected. The boxes are disabled while loading, and a tap opens
                    // that filter through FilterSelected.
                    uiState.filterState.forEach { filter ->
                        ListFilterBox(
                            modifier = Modifier.weight(1f),
                            title = stringResource(filter.titleResId),
                            value = filter.selection?.label ?: filter.filter.getDefaultOption(context).label,
                            enabled = !uiState.loading,
                            onClick = { onAction(IconPackPickerAction.FilterSelected(filter.id)) },
                        )
                    }
                }
                when {
                    // If the exception has no message, the title is left empty.
                    packs.loadState.refresh is LoadState.Error ->
                        errorView(
                            title = (packs.loadState.refresh as LoadState.Error).error.localizedMessage.orEmpty(),
                            onRefresh = { packs.retry() },
                        )

                    // The newest list may still be loading its first page after the view model has
                    // cleared its loading flag.
                    (uiState.loading || packs.loadState.refresh is LoadState.Loading) && packs.itemCount == 0 -> showLoading()

                    // Shown only after a refresh has finished without error and returned no items.
                    packs.itemCount == 0 && packs.loadState.refresh is LoadState.NotLoading ->
                        IconPackPickerComposables.emptyPlaceholder()

                    else -> {
                        // The initial values apply only when this state is first remembered.
                        val listState = rememberLazyListState(
                            uiState.initialFirstVisibleItemIndex,
                            uiState.initialFirstVisibleItemScrollOffset,
                        )
                        // Keyed on listState, so the position is saved when this list leaves the
                        // composition or a new state replaces it.
                        DisposableEffect(listState) {
                            onDispose {
                                // onDispose is not a coroutine, so runBlocking waits for the
                                // suspending save on the calling thread before disposal goes on.
                                runBlocking {
                                    viewModel.saveScrollPosition(
                                        listState.firstVisibleItemIndex,
                                        listState.firstVisibleItemScrollOffset,
                                    )
                                }
                            }
                        }
                        // One row per loaded or placeholder index.
                        LazyColumn(state = listState, modifier = Modifier.fillMaxSize()) {
                            // A null placeholder draws nothing. A tap sends the collection's
                            // source along with its info.
                            items(packs.itemCount) { index ->
                                packs[index]?.let { entry ->
                                    IconCollectionListItem(entry.info, entry.samples) {
                                        onAction(IconPackPickerAction.ItemSelected(entry.info.source, entry.info))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    ErrorSnackBar(uiState, scaffoldState) { onAction(IconPackPickerAction.ErrorDismiss(it)) }
}

/**
 * One collection: its name, source, size and a row of its sample icons.
 */
@Composable
internal fun IconCollectionListItem(
    info: IconCollectionInfo,
    samples: List<IconData>,
    onClick: () -> Unit,
) {
    // The context lets the source produce its label.
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(AppTheme.dims.contentPadding),
    ) {
        Text(text = info.name, style = AppTheme.typography.title, color = AppTheme.colors.text)
        // Null parts are dropped before joining. For example, source label "X", a null category
        // and a total of 120 give "X · 120".
        Text(
            text = listOfNotNull(info.source.label(context), info.category, info.total.toString())
                .joinToString(" · "),
            style = AppTheme.typography.details,
            color = AppTheme.colors.textSecondary,
        )
        Row(
            modifier = Modifier.padding(top = AppTheme.dims.spacing),
            horizontalArrangement = Arrangement.spacedBy(AppTheme.dims.spacing),
        ) {
            // At most 8 samples are drawn, each scaled into a 32dp square.
            samples.take(8).forEach { icon ->
                Canvas(modifier = Modifier.size(32.dp)) {
                    drawIntoCanvas { canvas ->
                        canvas.nativeCanvas.drawPicture(icon.picture, RectF(0f, 0f, size.width, size.height))
                    }
                }
            }
        }
    }
}

/**
 * Shown when no collection matches the search and filters.
 */
@Composable
internal fun IconPackEmptyList() {
    // Centers the no-results text in all the space it is given.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(text = stringResource(R.string.error_no_results), color = AppTheme.colors.textSecondary)
    }
}
