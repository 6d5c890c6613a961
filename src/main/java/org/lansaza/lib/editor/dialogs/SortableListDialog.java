/*
 * Base fragment that shows items in a RecyclerView through a FastItemAdapter, with an optional
 * search menu item and sort chooser. Subclasses supply the layout manager, dialog id and search
 * flag, and hand over items through showItems or applyAdapter, usually starting from
 * onListViewReady. The chosen sort index and the first visible position are stored in EditorPrefs
 * under keys derived from getDialogId, so each dialog keeps its own. Search text filters the
 * adapter, and isValid clears an active search before it saves the scroll offset. Layout manager
 * state also passes through the instance bundle and is reapplied on restore and resume.
 */
package org.lansaza.lib.editor.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.EditorPrefs;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.Validatable;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.lib.utils.MenuBuilder;

/**
 * Abstract {@link BaseEditorDialogFragment} that can display
 * a list of {@link com.mikepenz.fastadapter.IItem} with optional {@link SearchView}
 * and sort features.
 */
public abstract class SortableListDialog<Item extends com.mikepenz.fastadapter.IItem & Comparable>
        extends BaseEditorDialogFragment
        implements
        com.mikepenz.fastadapter.listeners.OnClickListener<Item>,
        com.mikepenz.fastadapter.listeners.OnLongClickListener<Item>,
        SearchView.OnCloseListener,
        SearchView.OnQueryTextListener,
        View.OnClickListener,
        Validatable {

    private static final String TAG = AppLog.tagFor(SortableListDialog.class);

    /**
     * Bundle key for the layout manager state.
     */
    private static final String KEY_LIST_STATE = "list_state";
    /**
     * Preference suffixes; buildPrefKey prefixes them with the dialog id.
     */
    private static final String PREF_LAST_SORT = "last_sort";
    private static final String PREF_LAST_OFFSET = "last_offset";
    /**
     * Filled in onCreate by buildSortOptions; sort indexes from prefs and the sort chooser point
     * into this list.
     */
    private final LinkedList<SortOption<Item>> sortOptions = new LinkedList<>();
    private View progressView;
    private RecyclerView recyclerView;
    private TextView emptyView;

    private FastItemAdapter<Item> adapter;

    private Menu menu;

    /**
     * Current filter text; null until a query is applied, and reset to the default query by
     * applySort and isValid.
     */
    private String searchQuery;

    private MenuItem searchMenuItem;

    /**
     * Kept in a field as well as the bundle so onResume can apply it again.
     */
    private Parcelable savedListState;

    private RecyclerView.LayoutManager layoutManager;

    /**
     * For a dialog id "presets" and the key "last_sort", this gives
     * "list_dialog_presets_last_sort".
     */
    private String buildPrefKey(String key) {
        return String.format("list_dialog_%s_%s", getDialogId(), key);
    }

    private int getSortIndex() {
        // The stored value is parsed with a fallback of 0 and clamped to a valid index; with three
        // options, "7" gives 2 and "x" gives 0.
        return MathUtils.clampInt(0, sortOptions.size() - 1, MathUtils.parseIntOr(getStoredPref(PREF_LAST_SORT, "0"), 0));
    }

    @NonNull
    private String[] getSortLabels() {
        // Labels follow the sortOptions order, so the chooser's index maps straight to an option.
        List<String> labels = new ArrayList<>();
        for (SortOption<Item> option : sortOptions) {
            labels.add(option.getTitle());
        }
        return labels.toArray(new String[labels.size()]);
    }

    private boolean applySort(com.afollestad.materialdialogs.MaterialDialog dialog, View v, int which, CharSequence text) {
        // The choice is saved before the adapter check, so it still applies when applyAdapter runs
        // later.
        savePref(PREF_LAST_SORT, Integer.toString(which));
        // Any search is reset to the default query before reordering.
        applySearchQuery(getDefaultSearchQuery());
        if (adapter == null) {
            return true;
        }

        List<Item> items = adapter.getAdapterItems();
        sortOptions.get(which).sortItems(items);
        adapter.setNewList(items);
        // Jumps to the top so the new order is seen from its start.
        recyclerView.getLayoutManager().scrollToPosition(0);
        return true;
    }

    private void restoreScrollOffset() {
        // A missing or unparsable value restores position 0.
        int offset = MathUtils.parseIntOr(getStoredPref(PREF_LAST_OFFSET, "0"), 0);
        if (recyclerView != null) {
            recyclerView.getLayoutManager().scrollToPosition(offset);
        }
    }

    private void saveScrollOffset() {
        int offset;
        // Only LinearLayoutManager and its subclasses expose the first visible position; any other
        // manager stores 0.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            offset = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        } else {
            offset = 0;
            AppLog.warning(TAG, "Unable to get offset from layout manager: " + recyclerView.getLayoutManager());
        }
        savePref(PREF_LAST_OFFSET, Integer.toString(offset));
    }

    /**
     * Handles the sort selection internally
     */
    public static boolean handleSortSelection(SortableListDialog caller, com.afollestad.materialdialogs.MaterialDialog dialog,
                                              View v, int which, CharSequence text) {
        // Lets outside code, such as the sort chooser's callback, reach the private applySort.
        return caller.applySort(dialog, v, which, text);
    }

    /**
     * Returns true if this {@link BaseEditorDialogFragment} has a search box
     *
     * @return true if has search
     */
    protected abstract boolean isSearchEnabled();

    /**
     * Returns true if this {@link BaseEditorDialogFragment} has a sort option
     *
     * @return true if has sort
     */
    protected boolean isSortEnabled() {
        return false;
    }

    /**
     * Called when the list view has been created and is ready to start populating data.
     */
    protected void onListViewReady() {

    }

    /**
     * Builds the list of available sort options
     */
    protected void buildSortOptions(LinkedList<SortOption<Item>> sortOptions) {
        // Default options are natural order, reverse natural order and shuffle; index 0 is used
        // when nothing has been stored.
        sortOptions.add(new SortOption<Item>(getString(R.string.sort_alpha)) {
            @Override
            protected void sortItems(List<Item> items) {
                Collections.sort(items);
            }
        });
        sortOptions.add(new SortOption<Item>(getString(R.string.sort_alphar)) {
            @Override
            protected void sortItems(List<Item> items) {
                // Sorting and then reversing gives descending natural order.
                Collections.sort(items);
                Collections.reverse(items);
            }
        });
        sortOptions.add(new SortOption<Item>(getString(R.string.sort_random)) {
            @Override
            protected void sortItems(List<Item> items) {
                Collections.shuffle(items);
            }
        });
    }

    @StringRes
    protected int getEmptyTextResId() {
        return R.string.load_preset_search_empty;
    }

    protected final String getStoredPref(String key, String def) {
        // Keys are scoped to this dialog through buildPrefKey.
        return EditorPrefs.getInstance(getContext()).getString(buildPrefKey(key), def);
    }

    protected final void savePref(String pref, String value) {
        EditorPrefs.getInstance(getContext()).setString(buildPrefKey(pref), value);
    }

    protected final void removeItem(Item item) {
        if (adapter != null) {
            List<Item> items = adapter.getAdapterItems();
            // Removes the first item equal to the argument and then resets the adapter's list.
            items.remove(item);
            adapter.setNewList(items);
        }
    }

    @Nullable
    protected final FastItemAdapter<Item> getAdapter() {
        return adapter;
    }

    /**
     * Creates the layout manager to be used in the list view
     */
    protected abstract @NonNull
    RecyclerView.LayoutManager createLayoutManager();

    /**
     * Returns the id for this dialog. It is used as preference key for state saving
     */
    protected abstract String getDialogId();

    /**
     * Returns the default search query, used when the search box is empty
     */
    protected String getDefaultSearchQuery() {
        return null;
    }

    /**
     * Updates the empty state based on item count
     */
    protected final void updateEmptyState() {
        // Needs both the adapter and the views, so call it only after applyAdapter has run.
        recyclerView.setVisibility(adapter.getAdapterItemCount() > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(adapter.getAdapterItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    protected final void applyAdapter(@NonNull FastItemAdapter<Item> adapter) {
        // With no view the adapter is dropped, and nothing is shown or stored.
        if (getView() == null) {
            return;
        }
        progressView.setVisibility(View.GONE);

        // Items are ordered by the stored sort choice before the adapter is attached.
        sortOptions.get(getSortIndex()).sortItems(adapter.getAdapterItems());

        restoreScrollOffset();

        this.adapter = adapter;
        // Clicks and long clicks reach this fragment's listener methods, which subclasses
        // implement.
        this.adapter.withOnClickListener(this);
        this.adapter.withOnLongClickListener(this);
        recyclerView.setAdapter(this.adapter);
        updateEmptyState();
    }

    protected final void showItems(List<Item> itemList) {
        FastItemAdapter<Item> adapter = new FastItemAdapter<>();
        adapter.add(itemList);
        applyAdapter(adapter);
    }

    protected final String getSearchQuery() {
        return searchQuery;
    }

    /**
     * When StringUtils.isEmpty holds for the query, the default query replaces it. The adapter is touched only
     * when the resulting query differs from the current one. Before an adapter exists, the query
     * is still stored.
     */
    protected final void applySearchQuery(@Nullable String query) {
        // With a default of null, an empty query becomes null and equals the initial null, so
        // filter is not called.
        if (StringUtils.isEmpty(query)) {
            query = getDefaultSearchQuery();
        }
        if (!StringUtils.equals(searchQuery, query)) {
            searchQuery = query;
            if (adapter != null) {
                adapter.filter(searchQuery);
            }
        }
    }

    protected final void refreshItems() {
        if (adapter != null) {
            // Resets the list to its own items so the adapter redraws them.
            adapter.setNewList(adapter.getAdapterItems());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called to add the search and sort items.
        setHasOptionsMenu(true);
        // Clearing first stops a recreated fragment from holding duplicate options.
        sortOptions.clear();
        buildSortOptions(sortOptions);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Kept for setShowAsActionExcept in onClick and onClose.
        this.menu = menu;
        super.onCreateOptionsMenu(menu, inflater);

        MenuBuilder menuBuilder = new MenuBuilder(getEditorActivity(), menu);

        if (isSearchEnabled()) {
            menuBuilder.addIconItem(R.id.action_search, R.string.action_search, CommunityMaterial.Icon2.cmd_magnify);
            // Assign the query listener
            searchMenuItem = menu.findItem(R.id.action_search);
            // The SearchView is created in code and reports query changes, search clicks and
            // closing to this fragment.
            searchMenuItem.setActionView(new SearchView(getEditorActivity()));
            SearchView searchView = (SearchView) searchMenuItem.getActionView();
            searchView.setOnQueryTextListener(this);
            searchView.setOnSearchClickListener(this);
            searchView.setOnCloseListener(this);
        }

        if (isSortEnabled()) {
            menuBuilder.addIconItem(R.id.action_sort, R.string.action_sort, CommunityMaterial.Icon2.cmd_sort);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The chooser preselects the current sort index, and its selection goes to
        // ItemSelectionAdapter.
        if (itemId == R.id.action_sort) {
            new com.afollestad.materialdialogs.MaterialDialog.Builder(getEditorActivity())
                    .title(R.string.action_sort)
                    .negativeText(R.string.action_cancel)
                    .items(getSortLabels())
                    .itemsCallbackSingleChoice(getSortIndex(), new ItemSelectionAdapter(this))
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    @SuppressLint("InflateParams")
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.kw_fragment_recycler_list, container, false);

        emptyView = (TextView) view.findViewById(R.id.text);
        emptyView.setText(getEmptyTextResId());

        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        progressView = view.findViewById(R.id.progress);
        // The progress view stays visible until applyAdapter hides it, and updateEmptyState then
        // shows either the list or the empty text.
        progressView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        // Called last, once every view field and the layout manager are set, so subclasses can
        // start loading.
        onListViewReady();
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (layoutManager != null) {
            // The state is kept in the field as well as the bundle, so onResume can reapply it later.
            savedListState = layoutManager.onSaveInstanceState();
            outState.putParcelable(KEY_LIST_STATE, savedListState);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // The restored state is kept in the field so onResume applies it again.
            savedListState = savedInstanceState.getParcelable(KEY_LIST_STATE);
            if (layoutManager != null) {
                layoutManager.onRestoreInstanceState(savedListState);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (savedListState != null && layoutManager != null) {
            layoutManager.onRestoreInstanceState(savedListState);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        applySearchQuery(text);
        // Returning false leaves the SearchView's default submit behaviour in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String text) {
        applySearchQuery(text);
        return false;
    }

    @Override
    public boolean onClose() {
        // Pairs with onClick: opening the search passes false, and closing it passes true.
        MenuBuilder.setShowAsActionExcept(menu, R.id.action_search, true);
        return false;
    }

    @Override
    public boolean isValid() {
        // An active search is cleared, the view collapsed and true returned; only when the query
        // is already the default is the offset saved and false returned.
        if (!StringUtils.equals(getSearchQuery(), getDefaultSearchQuery())) {
            applySearchQuery(getDefaultSearchQuery());
            if (searchMenuItem != null) {
                searchMenuItem.collapseActionView();
                ((SearchView) searchMenuItem.getActionView()).setQuery("", false);
                ((SearchView) searchMenuItem.getActionView()).setIconified(true);
            }
            return true;
        } else {
            saveScrollOffset();
        }
        return false;
    }

    /**
     * On click listener for all generic views of this fragment
     */
    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Only the SearchView registers this listener, through setOnSearchClickListener.
        if (id == R.id.action_search) {
            MenuBuilder.setShowAsActionExcept(menu, R.id.action_search, false);
        }
    }

    @Override
    protected void closeEditor() {
        // The offset is saved before the parent closes the editor.
        saveScrollOffset();
        super.closeEditor();
    }

    /**
     * Class defining a sort option
     *
     * @param <Item>
     */
    protected abstract static class SortOption<Item> {
        /**
         * Shown as this option's label in the sort chooser.
         */
        private final String title;

        protected SortOption(String title) {
            this.title = title;
        }

        protected final String getTitle() {
            return title;
        }

        protected abstract void sortItems(List<Item> items);
    }
}
