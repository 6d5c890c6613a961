/*
 * Draws a font picker screen: a searchable, filterable list of font families, each previewing its
 * default variant in sample text, which slides away to show one family's variants when that family
 * is selected. FontGroupsListUI reads the view model's state flow and turns UI events into view
 * model calls. It passes the state and its event handler to FontGroupsListUIScaffold, which takes
 * no view model, so the previews at the end can call it with a plain FontGroupsUiState. Child
 * composables change no state themselves; they report user actions upward as FontGroupsListUIEvent
 * or FontGroupsBottomSheetEvent values or through click callbacks. The only selection held locally
 * is which filter group the modal bottom sheet shows, and errors in state appear one at a time as
 * snackbars, each removed by id once shown.
 */
package org.lansaza.lib.fontpicker.ui

import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.lansaza.lib.R
import org.lansaza.lib.fontpicker.data.FontSource
import org.lansaza.lib.fontpicker.model.FontGroup
import org.lansaza.lib.fontpicker.provider.DefaultFontFamilyProvider
import org.lansaza.lib.fontpicker.provider.FontFamilyProvider
import org.lansaza.lib.theme.AppTheme
import org.lansaza.lib.theme.widgets.SearchBox
import org.lansaza.lib.theme.widgets.AppToolbarButton

/**
 * Transparent, flat top bar with an empty title. The back arrow sends Back, which the screen's
 * handler maps either to closing the variant list or to leaving the screen. The folder action
 * sends ImportFont.
 */
@Composable
private fun FontGroupsListUITopBar(
    fontGroupsListUIEventHandler: (FontGroupsListUIEvent) -> Unit
) {
    TopAppBar(
        title = { },
        modifier = Modifier.padding(4.dp),
        navigationIcon = {
            AppToolbarButton(
                painter = painterResource(id = R.drawable.ic_arrow),
                contentDescription = stringResource(android.R.string.cancel),
                onClick = { fontGroupsListUIEventHandler(FontGroupsListUIEvent.Back()) }
            )
        },
        actions = {
            AppToolbarButton(
                painter = painterResource(id = R.drawable.ic_folder),
                contentDescription = stringResource(R.string.action_import),
                onClick = { fontGroupsListUIEventHandler(FontGroupsListUIEvent.ImportFont) }
            )
        },
        backgroundColor = Color.Transparent,
        elevation = 0.dp
    )
}

/**
 * Entry point that connects the view model to the stateless scaffold. The coroutine scope,
 * scaffold state and sheet state default to remembered instances, but a caller can pass its own to
 * share or control them. onBackPressed is called only when Back arrives while no group is
 * selected, and onImportFont is called for every ImportFont event.
 */
@ExperimentalAnimationApi
@ExperimentalMaterialApi
@Composable
fun FontGroupsListUI(
    viewModel: FontPickerViewModel,
    scope: CoroutineScope = rememberCoroutineScope(),
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    bottomSheetState: ModalBottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden),
    onBackPressed: () -> Unit,
    onImportFont: () -> Unit,
) {
    // The State object is kept rather than its value, so the event handler below reads
    // selectedGroup when the event happens, not as it was at the last composition.
    val uiState = viewModel.state.collectAsState()
    // Restores the position saved by saveScrollPosition, so returning to this screen shows the same rows.
    // Example: index 12, offset 40 puts row 12 at the top, shifted 40 px up.
    val scrollState = rememberLazyListState(
        initialFirstVisibleItemIndex = uiState.value.scrollIndex,
        initialFirstVisibleItemScrollOffset = uiState.value.scrollOffset
    )
    // Maps each UI event to one view model call or outer callback. Only Back branches on current
    // state; the other events are forwarded as they are.
    val uiEventHandler: (FontGroupsListUIEvent) -> Unit = { uiEvent ->
        when (uiEvent) {
            is FontGroupsListUIEvent.SelectGroup -> viewModel.selectFontGroup(uiEvent.groupId)
            is FontGroupsListUIEvent.SelectVariant -> viewModel.fetchVariant(uiEvent.group, uiEvent.variant)
            is FontGroupsListUIEvent.SelectFilter -> viewModel.setFilter(uiEvent.groupId, uiEvent.filterId)
            is FontGroupsListUIEvent.SearchChanged -> viewModel.setSearchText(uiEvent.text)
            is FontGroupsListUIEvent.ImportFont -> onImportFont()
            is FontGroupsListUIEvent.Back -> {
                // Back works in two steps. With a group open, the first press clears the selection
                // and the variant list animates out. With no group selected, a press leaves the
                // screen.
                if (uiState.value.selectedGroup != null) {
                    viewModel.selectFontGroup(null)
                } else {
                    onBackPressed()
                }
            }

            is FontGroupsListUIEvent.DismissError -> viewModel.dismissError(uiEvent.id)
        }
    }
    // Store the scroll position when leaving the screen
    DisposableEffect(LocalLifecycleOwner.current) {
        // onDispose runs when this composable leaves composition or the lifecycle owner key
        // changes. runBlocking makes the save finish before onDispose returns and blocks the
        // calling thread while it runs. The scroll values are read at that moment, so they hold
        // the last position shown.
        onDispose {
            runBlocking { viewModel.saveScrollPosition(scrollState.firstVisibleItemIndex, scrollState.firstVisibleItemScrollOffset) }
        }
    }
    // Reading uiState.value here recomposes this function on each state emission and passes the
    // scaffold a fresh snapshot.
    FontGroupsListUIScaffold(
        uiState = uiState.value,
        scope = scope,
        scaffoldState = scaffoldState,
        scrollState = scrollState,
        bottomSheetState = bottomSheetState,
        fontFamilyProvider = viewModel.fontFamilyProvider,
        fontGroupsListUIEventHandler = uiEventHandler,
    )
}

/**
 * Layers a modal bottom sheet for filter choices over a Scaffold whose body stacks the search and
 * filter row above the font list. It also shows the first pending error as a snackbar. It needs no
 * view model; every user action leaves through fontGroupsListUIEventHandler.
 */
@ExperimentalAnimationApi
@ExperimentalMaterialApi
@Composable
fun FontGroupsListUIScaffold(
    uiState: FontGroupsUiState,
    scope: CoroutineScope = rememberCoroutineScope(),
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    scrollState: LazyListState = rememberLazyListState(),
    bottomSheetState: ModalBottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden),
    fontFamilyProvider: FontFamilyProvider = DefaultFontFamilyProvider(),
    fontGroupsListUIEventHandler: (FontGroupsListUIEvent) -> Unit,
) {
    // Null until the first ShowFilter. FilterSelected does not clear it, so the sheet keeps its
    // content while the hide animation runs.
    var currentBottomSheetFilterGroupId by remember { mutableStateOf<String?>(null) }
    // Both branches run in scope because showing and hiding the sheet are suspend calls. On
    // FilterSelected, SelectFilter is sent only after hide() returns, so the list updates once the
    // sheet is gone. On ShowFilter, the group id is set before show(), so the sheet opens with the
    // new group's options rather than the previous ones.
    val bottomSheetEventHandler: (FontGroupsBottomSheetEvent) -> Unit = { event ->
        when (event) {
            is FontGroupsBottomSheetEvent.FilterSelected -> scope.launch {
                bottomSheetState.hide()
                fontGroupsListUIEventHandler(
                    FontGroupsListUIEvent.SelectFilter(event.filterGroupId, event.filterId)
                )
            }

            is FontGroupsBottomSheetEvent.ShowFilter -> scope.launch {
                currentBottomSheetFilterGroupId = event.filterGroupId
                bottomSheetState.show()
            }
        }
    }
    ModalBottomSheetLayout(
        sheetContent = {
            if (currentBottomSheetFilterGroupId != null) {
                FontGroupsUIFilterBottomSheet(
                    uiState,
                    currentBottomSheetFilterGroupId!!,
                    bottomSheetEventHandler
                )
            } else {
                // Gives the sheet content a non-zero height before any filter group has been
                // chosen.
                Box(modifier = Modifier.defaultMinSize(minHeight = 1.dp))
            }
        },
        sheetState = bottomSheetState,
        sheetShape = AppTheme.shapes.large,
        sheetBackgroundColor = AppTheme.colors.surface,
        content = {
            Scaffold(
                scaffoldState = scaffoldState,
                topBar = { FontGroupsListUITopBar(fontGroupsListUIEventHandler) },
                snackbarHost = { SnackbarHost(it) },
                content = { _ ->
                    Column(modifier = Modifier.fillMaxSize()) {
                        // Search text goes out as SearchChanged. Filter boxes talk to the local
                        // bottom sheet handler, because opening a sheet is local UI state and not
                        // a view model change.
                        FontGroupsListUIFilters(
                            uiState = uiState,
                            fontGroupsListUIBottomSheetEventHandler = bottomSheetEventHandler,
                            onSearchTextChanged = { text ->
                                fontGroupsListUIEventHandler(
                                    FontGroupsListUIEvent.SearchChanged(text)
                                )
                            }
                        )
                        FontGroupsListUIErrorAndContent(
                            sampleText = uiState.sampleText,
                            fontGroups = uiState.fontGroups,
                            fontGroupSelection = uiState.selectedGroup,
                            fontGroupsListUIEventHandler = fontGroupsListUIEventHandler,
                            fontFamilyProvider = fontFamilyProvider,
                            scrollState = scrollState,
                        )
                    }
                }
            )
        }
    )
    // Only errors[0] is shown. remember(uiState) recomputes both values whenever the state object
    // changes. Example: errors [A, B] shows A. After DismissError(A.id) the new state holds [B],
    // so errorMessage becomes B, its id differs, and the effect below restarts for B.
    if (uiState.errors.isNotEmpty()) {
        val context = LocalContext.current
        val errorMessage = remember(uiState) { uiState.errors[0] }
        val errorMessageText = remember(uiState) { errorMessage.asString(context) }
        // showSnackbar suspends until the snackbar is dismissed or times out, and only then is the
        // error removed by id, so the next queued error follows once the state updates. The effect
        // restarts only when the error id, message text or scaffold state changes.
        LaunchedEffect(errorMessage.id, errorMessageText, scaffoldState) {
            scaffoldState.snackbarHostState.showSnackbar(errorMessageText)
            fontGroupsListUIEventHandler(FontGroupsListUIEvent.DismissError(errorMessage.id))
        }
    }
}

/**
 * Group list: an uppercase section header above a lazy column with one row per group. scrollState
 * comes from FontGroupsListUI, so the position survives while AnimatedVisibility removes this list
 * during variant browsing, and it is still there when the list returns.
 */
@Composable
private fun FontGroupsUIList(
    sampleText: String,
    fontGroups: List<FontGroup>,
    fontFamilyProvider: FontFamilyProvider,
    modifier: Modifier = Modifier,
    scrollState: LazyListState = rememberLazyListState(),
    fontGroupsListUIEventHandler: (FontGroupsListUIEvent) -> Unit,
) {
    Column {
        Text(
            text = stringResource(id = R.string.font_families).uppercase(),
            modifier = Modifier
                .padding(AppTheme.dims.medium)
                .padding(top = 16.dp),
            style = AppTheme.typography.sectionHeader,
        )
        // Horizontal and bottom navigation-bar insets become content padding, so the last rows can
        // scroll clear of the system navigation bar instead of being drawn under it.
        LazyColumn(
            state = scrollState,
            contentPadding = WindowInsets.navigationBars
                .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
                .asPaddingValues()
        ) {
            // Items are keyed by position only. Each row previews the group's default variant, and
            // the size of its variant list decides the trailing control. A click always sends
            // SelectGroup with the group key, even for a group with a single variant.
            items(fontGroups) { fontGroup ->
                FontGroupsUIListItem(
                    sampleText = sampleText,
                    family = fontGroup.family,
                    variantUrl = fontGroup.defaultVariant.uri,
                    variantName = fontGroup.defaultVariant.name,
                    variantCount = fontGroup.variants.size,
                    fontFamilyProvider = fontFamilyProvider,
                    modifier = modifier,
                    onItemClick = {
                        fontGroupsListUIEventHandler(FontGroupsListUIEvent.SelectGroup(fontGroup.key))
                    }
                )
            }
        }
    }
}

/**
 * One preview row: family name, sample text drawn in the variant's font once loaded, and a variant
 * caption. The trailing control is a spinner while loading, then a chevron for several variants or
 * an unselected radio button otherwise. The row, chevron and radio button all call the same
 * onItemClick.
 */
@Composable
fun FontGroupsUIListItem(
    sampleText: String,
    family: String,
    variantUrl: String,
    variantName: String,
    variantCount: Int,
    fontFamilyProvider: FontFamilyProvider,
    modifier: Modifier = Modifier,
    onItemClick: () -> Unit
) {
    val scope = rememberCoroutineScope()
    // Null until the provider returns, and Text treats a null fontFamily as the style's default
    // font. It is not cleared when variantUrl changes, so the old font stays visible, in the
    // disabled color, until the new one arrives.
    val fontFamily = remember { mutableStateOf<FontFamily?>(null) }
    val fontFamilyLoading = remember { mutableStateOf(true) }
    // Keyed on variantUrl, so a row that is reused for another variant marks itself loading and
    // loads the new font. The launch uses the row's composition scope, and the load is cancelled
    // when the row leaves composition or the variant url changes.
    DisposableEffect(variantUrl) {
        val job = scope.launch {
            // Loading is set again at the start of each launch, so a reused row goes back to the
            // spinner. It is cleared only after loadFontFamily returns.
            fontFamilyLoading.value = true
            fontFamily.value = fontFamilyProvider.loadFontFamily(variantUrl)
            fontFamilyLoading.value = false
        }
        onDispose { job.cancel() }
    }

    Row(
        modifier = modifier
            .clickable { onItemClick() }
            .fillMaxWidth()
            .padding(PaddingValues(0.dp, 0.dp)), verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = family,
                color = AppTheme.colors.text,
                style = AppTheme.typography.title,
            )
            // The disabled color marks the sample as still drawn in a fallback or previous font.
            val textColor =
                if (fontFamilyLoading.value) AppTheme.colors.textDisabled else AppTheme.colors.textPrimary
            Text(
                text = sampleText,
                color = textColor,
                fontFamily = fontFamily.value,
                maxLines = 1,
                style = AppTheme.typography.body,
            )
            // Example: variantCount 3 gives the font_variants string, a colon and 3 through
            // String.format with the default locale. A single variant named "regular" gives
            // "Regular". The variant list passes 1, so each of its rows shows its own variant
            // name.
            val variantTitle = if (variantCount > 1) {
                String.format("%s: %d", stringResource(id = R.string.font_variants), variantCount)
            } else {
                variantName.replaceFirstChar { it.uppercase() }
            }
            Text(
                text = variantTitle,
                color = AppTheme.colors.textSecondary,
                style = AppTheme.typography.caption,
            )
        }
        // Loading takes precedence over the variant count, so a multi-variant row shows no chevron
        // until its font has loaded. In the variant list the radio button is never drawn as
        // selected.
        if (fontFamilyLoading.value) {
            Box(modifier = Modifier.padding(20.dp)) {
                CircularProgressIndicator(
                    modifier = Modifier.size(12.dp),
                    color = AppTheme.colors.textSecondary,
                    strokeWidth = 2.dp
                )
            }
        } else if (variantCount > 1) {
            IconButton(onClick = onItemClick) {
                Icon(
                    painter = painterResource(R.drawable.ic_chevron),
                    contentDescription = null
                )
            }
        } else {
            RadioButton(
                selected = false,
                onClick = onItemClick,
                modifier = Modifier.padding(16.dp),
            )
        }
    }
}

/**
 * Variant list for one group: a header row whose chevron sends Back, the same event as the top
 * bar, above one row per variant. A click sends SelectVariant with the group and variant. The
 * LazyColumn gets no hoisted state, so its scroll position resets each time the list enters
 * composition.
 */
@Composable
private fun FontGroupVariantsUIList(
    sampleText: String,
    fontGroup: FontGroup,
    fontFamilyProvider: FontFamilyProvider,
    modifier: Modifier = Modifier,
    fontGroupsListUIEventHandler: (FontGroupsListUIEvent) -> Unit,
) {
    Column(modifier = Modifier.padding(top = 16.dp)) {
        Row {
            AppToolbarButton(
                painter = painterResource(id = R.drawable.ic_chevron),
                contentDescription = stringResource(R.string.font_variants),
                onClick = { fontGroupsListUIEventHandler(FontGroupsListUIEvent.Back()) }
            )
            Text(
                text = stringResource(R.string.font_variants).uppercase(),
                modifier = Modifier.padding(vertical = 16.dp),
                style = AppTheme.typography.sectionHeader,
            )
        }
        LazyColumn(
            contentPadding = WindowInsets.navigationBars
                .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
                .asPaddingValues()
        ) {
            val list = fontGroup.variants
            items(list) { variant ->
                FontGroupsUIListItem(
                    sampleText = sampleText,
                    family = fontGroup.family,
                    variantUrl = variant.uri,
                    variantName = variant.name,
                    variantCount = 1,
                    fontFamilyProvider = fontFamilyProvider,
                    modifier = modifier,
                    onItemClick = {
                        fontGroupsListUIEventHandler(FontGroupsListUIEvent.SelectVariant(fontGroup, variant))
                    }
                )
            }
        }
    }
}

/**
 * Shows the "no results" text when fontGroups is empty. Otherwise it stacks both lists in one
 * Surface and animates between them on whether a group is selected. During a transition both lists
 * are composed and overlap, one leaving and one arriving.
 */
@ExperimentalAnimationApi
@Composable
private fun FontGroupsListUIErrorAndContent(
    sampleText: String,
    fontGroups: List<FontGroup>,
    fontGroupSelection: FontGroup?,
    fontGroupsListUIEventHandler: (FontGroupsListUIEvent) -> Unit,
    fontFamilyProvider: FontFamilyProvider,
    modifier: Modifier = Modifier,
    scrollState: LazyListState,
) {
    if (fontGroups.isNotEmpty()) {
        // Keeps the last selected group so the variant list can animate out after deselection
        val lastGroupSelection = remember { mutableStateOf(fontGroupSelection) }
        // Only non-null selections are written, which keeps the earlier group while the selection
        // is null.
        if (fontGroupSelection != null) {
            lastGroupSelection.value = fontGroupSelection
        }
        // Duration in milliseconds for every tween below, so enter and exit each take 500 ms.
        val animationSpeed = 500
        Column(modifier = modifier) {
            Surface(
                modifier = Modifier.weight(1f),
                shape = AppTheme.shapes.large,
            ) {
                // The group list is visible only with no selection. Offsets are in multiples of
                // its height, so -it places it one full height above. Example: at 800 px tall it
                // enters from y = -800 and slides down into place, and on exit it slides back up.
                AnimatedVisibility(
                    visible = fontGroupSelection == null,
                    enter = slideInVertically(
                        animationSpec = tween(animationSpeed, easing = LinearOutSlowInEasing),
                        initialOffsetY = { -it }
                    ) + fadeIn(
                        animationSpec = tween(animationSpeed),
                    ),
                    exit = slideOutVertically(
                        animationSpec = tween(animationSpeed, easing = FastOutSlowInEasing),
                        targetOffsetY = { -it }
                    ) + fadeOut(
                        animationSpec = tween(animationSpeed)
                    )
                ) {
                    FontGroupsUIList(
                        sampleText,
                        fontGroups,
                        fontFamilyProvider,
                        scrollState = scrollState,
                        fontGroupsListUIEventHandler = fontGroupsListUIEventHandler
                    )
                }
                // The variant list uses +it and moves through the bottom edge. Example: at 800 px
                // tall it enters from y = 800 sliding up, so the two lists move in the same
                // direction during a switch.
                AnimatedVisibility(
                    visible = fontGroupSelection != null,
                    enter = slideInVertically(
                        animationSpec = tween(animationSpeed, easing = LinearOutSlowInEasing),
                        initialOffsetY = { it }
                    ) + fadeIn(
                        animationSpec = tween(animationSpeed)
                    ),
                    exit = slideOutVertically(
                        animationSpec = tween(animationSpeed, easing = FastOutSlowInEasing),
                        targetOffsetY = { it }
                    ) + fadeOut(
                        animationSpec = tween(animationSpeed)
                    )
                ) {
                    val lastSelection = lastGroupSelection.value
                    // Null only if no group has been selected since this branch entered
                    // composition. In that case the animated slot draws nothing.
                    if (lastSelection != null) {
                        FontGroupVariantsUIList(
                            sampleText = sampleText,
                            fontGroup = lastSelection,
                            fontFamilyProvider = fontFamilyProvider,
                            fontGroupsListUIEventHandler = fontGroupsListUIEventHandler
                        )
                    }
                }
            }
        }
    } else {
        // Any empty list shows this text, including before any groups have arrived. Leaving the
        // non-empty branch also drops lastGroupSelection, which starts again from the current
        // selection when groups return.
        Box(modifier = modifier.fillMaxSize()) {
            Text(
                text = stringResource(id = R.string.error_no_results),
                modifier = Modifier.align(Alignment.Center),
                style = AppTheme.typography.subtitle,
            )
        }
    }
}

/**
 * Search box above a row with one filter box per filter group. Text edits go to
 * onSearchTextChanged, and a box click asks the sheet handler to show that group's options.
 */
@Composable
private fun FontGroupsListUIFilters(
    uiState: FontGroupsUiState,
    modifier: Modifier = Modifier,
    fontGroupsListUIBottomSheetEventHandler: (FontGroupsBottomSheetEvent) -> Unit,
    onSearchTextChanged: (String) -> Unit,
) {
    Column(modifier = modifier) {
        SearchBox(
            value = uiState.searchFieldValue,
            onValueChange = onSearchTextChanged,
            modifier = Modifier.padding(vertical = AppTheme.dims.small)
        )
        Row(
            modifier = Modifier.padding(
                top = AppTheme.dims.small,
                bottom = AppTheme.dims.medium
            ),
            horizontalArrangement = Arrangement.spacedBy(AppTheme.dims.small),
        ) {
            for (fontGroupFilter in uiState.filters) {
                // Looks up the selected filter id for this group. When the map has no entry the
                // lookup passes null, and the name shown and the active flag come from whatever
                // findFilter returns.
                val activeFilter = fontGroupFilter
                    .findFilter(uiState.selectedFilters[fontGroupFilter.id])
                // Each box gets the same weight, so the row splits evenly. Example: 2 groups give
                // 0.5 each. With no filter groups the loop body never runs, so the division is
                // never evaluated.
                FontGroupsUIFilterBox(
                    modifier = Modifier.weight(1f / uiState.filters.size),
                    title = stringResource(id = fontGroupFilter.titleResId),
                    value = stringResource(id = activeFilter.name),
                    active = fontGroupFilter.filterDisplayedEntries && !activeFilter.isDefault,
                    onClick = {
                        fontGroupsListUIBottomSheetEventHandler(
                            FontGroupsBottomSheetEvent.ShowFilter(
                                fontGroupFilter.id
                            )
                        )
                    }
                )
            }
        }
    }
}

/**
 * Sheet body for one filter group: a title, then one radio row per filter. It returns early and
 * draws nothing if no group in uiState has filterGroupId. A row click sends FilterSelected, and
 * the scaffold then hides the sheet and applies the filter.
 */
@Composable
fun FontGroupsUIFilterBottomSheet(
    uiState: FontGroupsUiState,
    filterGroupId: String,
    fontGroupsListUIBottomSheetEventHandler: (FontGroupsBottomSheetEvent) -> Unit
) {
    val filterGroup = uiState.filters.firstOrNull { it.id == filterGroupId } ?: return
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(AppTheme.dims.large)) {
        Text(
            text = stringResource(filterGroup.titleResId),
            style = AppTheme.typography.headline,
        )
        // The whole row is the click target. The RadioButton's onClick is null, so it shows state
        // only and adds no separate click handling.
        filterGroup.filters.forEach { filter ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        fontGroupsListUIBottomSheetEventHandler(
                            FontGroupsBottomSheetEvent.FilterSelected(filterGroupId, filter.id)
                        )
                    }
                    .padding(vertical = AppTheme.dims.medium)
            ) {
                RadioButton(
                    selected = uiState.selectedFilters[filterGroupId]?.let {
                        it == filter.id
                    } ?: filter.isDefault,
                    onClick = null,
                )
                Text(
                    text = stringResource(filter.name),
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = AppTheme.dims.medium),
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.label,
                )
            }
        }
    }
}

/**
 * Outlined, rounded, clickable box showing a filter title and its current value. clip comes before
 * clickable, so the press ripple stays inside the rounded shape. The border is 2 dp and takes the
 * primary color when active, otherwise the border color.
 */
@Composable
fun FontGroupsUIFilterBox(
    modifier: Modifier,
    title: String,
    value: String,
    active: Boolean,
    onClick: () -> Unit
) {
    Box(
        modifier
            .clip(AppTheme.shapes.medium)
            .background(
                Color.Transparent,
                shape = AppTheme.shapes.medium,
            )
            .border(
                2.dp,
                if (active) AppTheme.colors.primary else AppTheme.colors.border,
                shape = AppTheme.shapes.medium
            )
            .clickable { onClick() }
    ) {
        Column(
            modifier = Modifier.padding(
                horizontal = AppTheme.dims.medium,
                vertical = AppTheme.dims.small
            )
        ) {
            Text(
                text = title,
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.subtitle,
            )
            Text(
                text = value,
                color = AppTheme.colors.text,
                style = AppTheme.typography.caption,
            )
        }
    }
}

/**
 * Shows one inactive and one active box side by side, in dark and light mode.
 */
@Preview(name = "Font Picker Filter Box", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Font Picker Filter Box (light)", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
fun PreviewFontGroupsUIFilterBox() {
    AppTheme {
        Box(modifier = Modifier.background(AppTheme.colors.background)) {
            Row(modifier = Modifier.padding(16.dp)) {
                FontGroupsUIFilterBox(
                    title = "Height",
                    value = "Medium",
                    active = false,
                    modifier = Modifier.padding(horizontal = 8.dp),
                    onClick = {},
                )
                FontGroupsUIFilterBox(
                    title = "Weight",
                    value = "Thin, etc",
                    active = true,
                    modifier = Modifier.padding(horizontal = 8.dp),
                    onClick = {},
                )
            }
        }
    }
}

@Preview(name = "Font Picker Filter BottomSheet", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(
    name = "Font Picker Filter BottomSheet (light)",
    showBackground = true,
    uiMode = Configuration.UI_MODE_NIGHT_NO
)
@Composable
fun PreviewFontGroupsUIFilterBottomSheet() {
    AppTheme {
        Box(
            modifier = Modifier
                .background(AppTheme.colors.background)
                .fillMaxSize()
        ) {
            // Uses a default FontGroupsUiState with group id "height". If that state has no group
            // with this id, the sheet returns early and the preview is blank.
            FontGroupsUIFilterBottomSheet(
                FontGroupsUiState(),
                "height",
                {}
            )
        }
    }
}

@Preview(name = "Font Picker List Item", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Font Picker List Item (light)", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
fun PreviewFontGroupsUIListItem() {
    // runBlocking loads the default font groups before composing. first() needs at least one
    // group.
    val fontGroups = runBlocking {
        FontSource.DEFAULTS.defaultFonts()
    }
    AppTheme {
        val group = fontGroups.first()
        // Uses DefaultFontFamilyProvider, so the row shows its loading state until the provider
        // returns.
        FontGroupsUIListItem(
            sampleText = "A brown quick fox jumps over the lazy dog",
            family = group.family,
            variantUrl = group.defaultVariant.uri,
            variantName = group.defaultVariant.name,
            variantCount = group.variants.size,
            fontFamilyProvider = DefaultFontFamilyProvider(),
            modifier = Modifier,
            onItemClick = {},
        )
    }
}

@Preview(name = "Font Picker List", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Font Picker List (light)", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
fun PreviewFontGroupsUIList() {
    AppTheme {
        val fontGroups = runBlocking {
            FontSource.DEFAULTS.defaultFonts()
        }
        Box(
            modifier = Modifier
                .background(AppTheme.colors.background)
                .fillMaxSize()
        ) {
            // The handler ignores events, so clicking a row changes nothing here.
            FontGroupsUIList(
                sampleText = "A brown quick fox jumps over the lazy dog",
                fontGroups = fontGroups,
                fontFamilyProvider = DefaultFontFamilyProvider(),
                fontGroupsListUIEventHandler = { },
            )
        }
    }
}

@Preview(name = "Font Picker Variant List", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Font Picker Variant List (light)", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
fun PreviewFontGroupsUIVariantList() {
    AppTheme {
        val fontGroups = runBlocking {
            FontSource.DEFAULTS.defaultFonts()
        }
        Box(
            modifier = Modifier
                .background(AppTheme.colors.background)
                .fillMaxSize()
        ) {
            // Shows the variants of the first default group. Its back button does nothing because
            // the handler is empty.
            FontGroupVariantsUIList(
                sampleText = "A brown quick fox jumps over the lazy dog",
                fontGroup = fontGroups.first(),
                fontFamilyProvider = DefaultFontFamilyProvider(),
                fontGroupsListUIEventHandler = { },
            )
        }
    }
}

@ExperimentalAnimationApi
@ExperimentalMaterialApi
@Preview(name = "Font Picker", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Font Picker (light)", uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
fun PreviewHomeScreen() {
    AppTheme {
        val fontGroups = runBlocking {
            FontSource.DEFAULTS.defaultFonts()
        }
        // Drives the full scaffold without a view model. Scope, scaffold, scroll and sheet states
        // use their remembered defaults, and the empty handler means no selection, filter or
        // search change takes effect.
        FontGroupsListUIScaffold(
            uiState = FontGroupsUiState(fontGroups = fontGroups),
            fontGroupsListUIEventHandler = {},
        )
    }
}

@ExperimentalAnimationApi
@ExperimentalMaterialApi
@Preview(name = "Font Picker Loading", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Font Picker Loading (light)", uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
fun PreviewHomeScreenLoading() {
    AppTheme {
        // A default FontGroupsUiState is passed as it is, so what appears depends on its default
        // fontGroups. An empty list shows the "no results" text.
        FontGroupsListUIScaffold(
            uiState = FontGroupsUiState(),
            fontGroupsListUIEventHandler = {},
        )
    }
}
