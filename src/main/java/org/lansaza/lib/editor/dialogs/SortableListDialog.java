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

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.z1_2;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppResources.LayoutIds;
import org.lansaza.lib.AppResources.StringIds;
import org.lansaza.lib.AppResources.ViewIds;
import org.lansaza.lib.EditorPrefs;
import org.lansaza.lib.editor.Validatable;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.lib.utils.MenuBuilder;

/**
 * Abstract {@link BaseEditorDialog} that can display
 * a list of {@link com.mikepenz.fastadapter.m_2} with optional {@link SearchView}
 * and sort features.
 */
public abstract class SortableListDialog<Item extends com.mikepenz.fastadapter.m_2 & Comparable>
        extends BaseEditorDialog
        implements
        com.mikepenz.fastadapter.listeners.h_2<Item>,
        com.mikepenz.fastadapter.listeners.k_2<Item>,
        SearchView.m_2,
        SearchView.l_2,
        View.OnClickListener,
        Validatable {

    private static final String TAG = AppLog.tagFor(SortableListDialog.class);

    private static final String KEY_LIST_STATE = "list_state";
    private static final String PREF_LAST_SORT = "last_sort";
    private static final String PREF_LAST_OFFSET = "last_offset";
    private final LinkedList<SortOption<Item>> sortOptions = new LinkedList<>();
    private View progressView;
    private RecyclerView recyclerView;
    private TextView emptyView;

    private A3.b_2<Item> adapter;

    private Menu menu;

    private String searchQuery;

    private MenuItem searchMenuItem;

    private Parcelable savedListState;

    private RecyclerView.q_2 layoutManager;

    /**
     * Preference keys are scoped per dialog: an id of "fonts" with PREF_LAST_SORT gives
     * "list_dialog_fonts_last_sort".
     */
    private String buildPrefKey(String key) {
        return String.format("list_dialog_%s_%s", getDialogId(), key);
    }

    /**
     * The stored index is clamped into the option range: "7" with three options gives 2, and an
     * unparseable value gives 0.
     */
    private int getSortIndex() {
        return MathUtils.clampInt(0, sortOptions.size() - 1, MathUtils.parseIntOr(getStoredPref(PREF_LAST_SORT, "0"), 0));
    }

    @NonNull
    private String[] getSortLabels() {
        List<String> labels = new ArrayList<>();
        for (SortOption<Item> option : sortOptions) {
            labels.add(option.getTitle());
        }
        return labels.toArray(new String[labels.size()]);
    }

    /**
     * The chosen index is persisted first, so getSortIndex picks it up the next time a list is
     * applied or the sort dialog opens. The search query is reset to the default before the items
     * are reordered.
     */
    private boolean applySort(com.afollestad.materialdialogs.g_2 dialog, View v, int which, CharSequence text) {
        savePref(PREF_LAST_SORT, Integer.toString(which));
        applySearchQuery(getDefaultSearchQuery());

        List<Item> items = adapter.J1();
        sortOptions.get(which).sortItems(items);
        adapter.U1(items);
        recyclerView.getLayoutManager().W1(0);
        return true;
    }

    private void restoreScrollOffset() {
        int offset = MathUtils.parseIntOr(getStoredPref(PREF_LAST_OFFSET, "0"), 0);
        if (recyclerView != null) {
            recyclerView.getLayoutManager().W1(offset);
        }
    }

    private void saveScrollOffset() {
        int offset;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            offset = ((LinearLayoutManager) recyclerView.getLayoutManager()).y2();
        } else {
            offset = 0;
            AppLog.warning(TAG, "Unable to get offset from layout manager: " + recyclerView.getLayoutManager());
        }
        savePref(PREF_LAST_OFFSET, Integer.toString(offset));
    }

    /**
     * Handles the sort selection internally
     */
    public static boolean handleSortSelection(SortableListDialog caller, com.afollestad.materialdialogs.g_2 dialog,
                                              View v, int which, CharSequence text) {
        return caller.applySort(dialog, v, which, text);
    }

    /**
     * Returns true if this {@link BaseEditorDialog} has a search box
     *
     * @return true if has search
     */
    protected abstract boolean isSearchEnabled();

    /**
     * Returns true if this {@link BaseEditorDialog} has a sort option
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
        sortOptions.add(new SortOption<Item>(G0(StringIds.sort_alpha)) {
            @Override
            protected void sortItems(List<Item> items) {
                Collections.sort(items);
            }
        });
        sortOptions.add(new SortOption<Item>(G0(StringIds.sort_alphar)) {
            @Override
            protected void sortItems(List<Item> items) {
                Collections.sort(items);
                Collections.reverse(items);
            }
        });
        sortOptions.add(new SortOption<Item>(G0(StringIds.sort_random)) {
            @Override
            protected void sortItems(List<Item> items) {
                Collections.shuffle(items);
            }
        });
    }

    @StringRes
    protected int getEmptyTextResId() {
        return StringIds.load_preset_search_empty;
    }

    /**
     * Reads and writes go through buildPrefKey, so different dialog ids never share values.
     */
    protected final String getStoredPref(String key, String def) {
        return EditorPrefs.getInstance(a0()).i(buildPrefKey(key), def);
    }

    protected final void savePref(String pref, String value) {
        EditorPrefs.getInstance(a0()).L(buildPrefKey(pref), value);
    }

    /**
     * This does nothing until an adapter has been applied.
     */
    protected final void removeItem(Item item) {
        if (adapter != null) {
            List<Item> items = adapter.J1();
            items.remove(item);
            adapter.U1(items);
        }
    }

    @Nullable
    protected final A3.b_2<Item> getAdapter() {
        return adapter;
    }

    /**
     * Creates the layout manager to be used in the list view
     */
    protected abstract @NonNull
    RecyclerView.q_2 createLayoutManager();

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
        recyclerView.setVisibility(adapter.I1() > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(adapter.I1() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The stored sort is applied to the new adapter's items before it is attached. Both listeners
     * are registered before setAdapter.
     */
    protected final void applyAdapter(@NonNull A3.b_2<Item> adapter) {
        if (P0() == null) {
            return;
        }
        progressView.setVisibility(View.GONE);

        sortOptions.get(getSortIndex()).sortItems(adapter.J1());

        restoreScrollOffset();

        this.adapter = adapter;
        this.adapter.n1(this);
        this.adapter.p1(this);
        recyclerView.setAdapter(this.adapter);
        updateEmptyState();
    }

    /**
     * A new adapter is built for every call, so it goes through the same sort and empty-state
     * handling as applyAdapter.
     */
    protected final void showItems(List<Item> itemList) {
        A3.b_2<Item> adapter = new A3.b_2<>();
        adapter.D1(itemList);
        applyAdapter(adapter);
    }

    protected final String getSearchQuery() {
        return searchQuery;
    }

    /**
     * When z1_2.K0 holds for the query, the default query replaces it. The adapter is touched only
     * when the resulting query differs from the current one. Before an adapter exists, the query
     * is still stored.
     */
    protected final void applySearchQuery(@Nullable String query) {
        if (z1_2.K0(query)) {
            query = getDefaultSearchQuery();
        }
        if (!z1_2.V(searchQuery, query)) {
            searchQuery = query;
            if (adapter != null) {
                adapter.G1(searchQuery);
            }
        }
    }

    protected final void refreshItems() {
        if (adapter != null) {
            adapter.U1(adapter.J1());
        }
    }

    @Override
    public void q1(Bundle savedInstanceState) {
        super.q1(savedInstanceState);
        O2(true);
        // Cleared before rebuilding so that repeated calls cannot duplicate options and shift the
        // stored sort index.
        sortOptions.clear();
        buildSortOptions(sortOptions);
    }

    @Override
    public void t1(Menu menu, MenuInflater inflater) {
        // Kept for the setShowAsActionExcept calls made when the search view opens and closes.
        this.menu = menu;
        super.t1(menu, inflater);

        MenuBuilder menuBuilder = new MenuBuilder(getEditorActivity(), menu);

        if (isSearchEnabled()) {
            menuBuilder.addIconItem(ViewIds.action_search, StringIds.action_search, CommunityMaterial.a_2.cmd_magnify);
            // Assign the query listener
            searchMenuItem = menu.findItem(ViewIds.action_search);
            searchMenuItem.setActionView(new SearchView(getEditorActivity()));
            SearchView searchView = (SearchView) searchMenuItem.getActionView();
            searchView.setOnQueryTextListener(this);
            searchView.setOnSearchClickListener(this);
            searchView.setOnCloseListener(this);
        }

        if (isSortEnabled()) {
            menuBuilder.addIconItem(ViewIds.action_sort, StringIds.action_sort, CommunityMaterial.a_2.cmd_sort);
        }
    }

    @Override
    public boolean E1(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == ViewIds.action_sort) {
            // The choice list preselects the currently stored sort index.
            new com.afollestad.materialdialogs.g_2.e_2(getEditorActivity())
                    .i1(StringIds.action_sort)
                    .E0(StringIds.action_cancel)
                    .e0(getSortLabels())
                    .h0(getSortIndex(), new ItemSelectionAdapter(this))
                    .d1();
            return true;
        }
        return super.E1(item);
    }

    @Override
    @SuppressLint("InflateParams")
    public final View u1(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container, no view is created and the fields below stay null.
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(LayoutIds.kw_fragment_recycler_list, container, false);

        emptyView = (TextView) view.findViewById(ViewIds.text);
        emptyView.setText(getEmptyTextResId());

        recyclerView = (RecyclerView) view.findViewById(ViewIds.list);
        layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        progressView = view.findViewById(ViewIds.progress);
        // The progress stays visible and the list INVISIBLE until applyAdapter or updateEmptyState
        // switches them.
        progressView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        // Called last, so subclasses see all view fields assigned.
        onListViewReady();
        return view;
    }

    @Override
    public void M1(@NonNull Bundle outState) {
        super.M1(outState);
        if (layoutManager != null) {
            // The state is kept in the field as well as the bundle, so L1 can reapply it later.
            savedListState = layoutManager.z1();
            outState.putParcelable(KEY_LIST_STATE, savedListState);
        }
    }

    @Override
    public void Q1(@Nullable Bundle savedInstanceState) {
        super.Q1(savedInstanceState);
        if (savedInstanceState != null) {
            savedListState = savedInstanceState.getParcelable(KEY_LIST_STATE);
            if (layoutManager != null) {
                layoutManager.y1(savedListState);
            }
        }
    }

    @Override
    public void L1() {
        super.L1();
        // Reapplies any captured list state whenever both the state and the layout manager exist.
        if (savedListState != null && layoutManager != null) {
            layoutManager.y1(savedListState);
        }
    }

    @Override
    public boolean e(String text) {
        applySearchQuery(text);
        return false;
    }

    @Override
    public boolean h(String text) {
        applySearchQuery(text);
        return false;
    }

    @Override
    public boolean D() {
        // Paired with onClick: opening search passes false for the other actions, closing passes
        // true.
        MenuBuilder.setShowAsActionExcept(menu, ViewIds.action_search, true);
        return false;
    }

    @Override
    public boolean isValid() {
        // A non-default query is only cleared on this call, and the method returns true. The
        // scroll offset is saved only when the query already matches the default.
        if (!z1_2.V(getSearchQuery(), getDefaultSearchQuery())) {
            applySearchQuery(getDefaultSearchQuery());
            if (searchMenuItem != null) {
                searchMenuItem.collapseActionView();
                ((SearchView) searchMenuItem.getActionView()).i0("", false);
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
        if (id == ViewIds.action_search) {
            MenuBuilder.setShowAsActionExcept(menu, ViewIds.action_search, false);
        }
    }

    @Override
    protected void closeEditor() {
        // The offset is saved before the editor is closed so the next dialog with this id can
        // restore it.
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
         * The title is fixed at construction and is what the sort dialog lists. sortItems reorders
         * the given list in place.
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
