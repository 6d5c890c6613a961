package org.lansaza.lib.editor.settings;

import android.os.Bundle;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.EditorPresetState;
import org.lansaza.lib.editor.preference.BasePreference;
import org.lansaza.lib.editor.preference.PreferenceChangeListener;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.MenuBuilder;

/**
 * A settings page shown as a list of preference rows. Rows whose visibility rule fails are left
 * out, and the rule is checked again whenever a value of this page changes. Rows can be checked
 * with a long press; the menu then offers the page's actions on the checked keys.
 */
public abstract class BaseRListPrefFragment extends BasePrefFragment implements PreferenceChangeListener {

    /**
     * Toggles of a setting, see BasePreference
     */
    private static final int FLAG_FORMULA = 10;
    private static final int FLAG_GLOBAL = 100;

    private RecyclerView recyclerView;
    private TextView emptyView;
    private FastItemAdapter<PrefItem> adapter;
    /**
     * Every row of the page, shown or not; null until first built
     */
    @Nullable
    private List<PrefItem> items;
    private final Set<String> selectedKeys = new LinkedHashSet<>();

    /**
     * The rows of this page
     */
    protected abstract List<PrefItem> createItems();

    /**
     * Keys changing outside of this prefix do not refresh the page; null refreshes on any key
     */
    @Nullable
    protected String getKeyPrefix() {
        return null;
    }

    /**
     * Static pages build their rows once, other pages build them again on every refresh
     */
    protected boolean hasStaticItems() {
        return false;
    }

    /**
     * Text shown when the page has no rows, 0 for none
     */
    @StringRes
    protected int getEmptyHintResId() {
        return 0;
    }

    /**
     * Whether checked rows can be moved up and down
     */
    protected boolean isReorderable() {
        return false;
    }

    /**
     * Whether checked rows can be deleted
     */
    protected boolean isDeletable() {
        return false;
    }

    /**
     * Moves the item with the first key to the given position
     */
    protected void moveItem(@NonNull String[] keys, int position) {
    }

    protected void removeItems(@NonNull String[] keys) {
    }

    /**
     * Whether rows can be checked, for the actions of the menu
     */
    protected boolean isSelectable() {
        return true;
    }

    /**
     * Whether the checked rows can move one step in the direction, -1 up or 1 down
     */
    protected boolean isMoveAllowed(@NonNull String[] keys, int direction) {
        return keys.length == 1;
    }

    /**
     * Whether the edit action is offered for the checked rows; it opens the first of them
     */
    protected boolean canEditSelection(@NonNull String[] keys) {
        return false;
    }

    /**
     * Whether the checked rows can be copied, action 0 for copy
     */
    protected boolean canCopySelection(@NonNull String[] keys, int action) {
        return !hasStaticItems();
    }

    protected void copyItems(@NonNull String[] keys, boolean cut) {
    }

    /**
     * Whether checked rows can switch to a formula or a global
     */
    protected boolean usesCheckableItems() {
        return hasStaticItems();
    }

    /**
     * Opens the checked row for editing
     */
    protected void editItem(@NonNull String key) {
        onItemClick(key);
    }

    /**
     * Last step of building the menu for checked rows
     */
    protected void configureMenu(@NonNull MenuBuilder menu) {
    }

    /**
     * Whether the checked rows hold animations that run over time, which can be played again
     */
    protected boolean hasTimeBasedItems(@NonNull String[] keys) {
        return false;
    }

    protected void refreshAnimations(@NonNull String[] keys) {
    }

    /**
     * A row was clicked
     */
    protected void onItemClick(@NonNull String key) {
    }

    /**
     * Reads an enum value of the module through the page
     */
    public <T extends Enum<T>> T getEnumValue(Class<T> enumClass, String key) {
        return getEnum(enumClass, key);
    }

    @Nullable
    public final RenderModule getRenderModule() {
        return getModule();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kw_fragment_recycler_list, container, false);
        recyclerView = view.findViewById(R.id.list);
        emptyView = view.findViewById(R.id.empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new FastItemAdapter<>();
        recyclerView.setAdapter(adapter);
        View progress = view.findViewById(R.id.progress);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshList(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerView = null;
        emptyView = null;
        adapter = null;
        items = null;
    }

    @Override
    protected void onPresetStateChanged(@NonNull EditorPresetState state) {
        super.onPresetStateChanged(state);
        refreshList(true);
    }

    /**
     * Shows the rows that pass their visibility rule. Rows are built again when asked to or when
     * the page is not static; asking to also drops the checked keys.
     */
    public void refreshList(boolean rebuild) {
        if (adapter == null || getModule() == null) {
            return;
        }
        if (rebuild) {
            selectedKeys.clear();
        }
        if (rebuild || items == null || !hasStaticItems()) {
            items = createItems();
            for (PrefItem item : items) {
                item.withSetSelected(selectedKeys.contains(item.getKey()));
            }
        }
        List<PrefItem> shown = new ArrayList<>();
        for (PrefItem item : items) {
            if (item.passesVisibilityRule()) {
                shown.add(item);
            }
        }
        adapter.setNewList(shown);
        if (emptyView != null) {
            int hint = getEmptyHintResId();
            emptyView.setVisibility(shown.isEmpty() && hint != 0 ? View.VISIBLE : View.GONE);
            if (hint != 0) {
                emptyView.setText(hint);
            }
        }
    }

    /**
     * A value of this page changed: rows may appear or go, and the rows show the new values
     */
    @Override
    public void onModuleDataChanged(RenderModule module, String key) {
        String prefix = getKeyPrefix();
        if (adapter == null || key == null || (prefix != null && !key.startsWith(prefix))) {
            return;
        }
        onKeyChanged(key);
        refreshList(false);
    }

    /**
     * A value of this page changed, before the rows are refreshed
     */
    protected void onKeyChanged(@NonNull String key) {
    }

    /**
     * Handles a change of the key as if the module had reported it
     */
    protected final void notifyPreferenceChanged(@NonNull String key) {
        onModuleDataChanged(getModule(), key);
    }

    /**
     * Redraws one row
     */
    protected final void refreshItem(@NonNull PrefItem item) {
        if (adapter != null) {
            int position = adapter.getAdapterPosition(item);
            if (position >= 0) {
                adapter.notifyAdapterItemChanged(position);
            }
        }
    }

    /**
     * The page became visible to the user or stopped being so (pages of the section tabs are
     * resumed only while shown)
     */
    protected void onUserVisibleChanged(boolean isUserVisible) {
    }

    @Override
    public void onResume() {
        super.onResume();
        onUserVisibleChanged(true);
    }

    @Override
    public void onPause() {
        onUserVisibleChanged(false);
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (selectedKeys.isEmpty()) {
            return;
        }
        String[] keys = getSelectedKeys();
        MenuBuilder builder = new MenuBuilder(getEditorActivity(), menu);
        if (isReorderable() && isMoveAllowed(keys, -1)) {
            builder.addIconItem(R.id.action_move_up, R.string.action_move_up, CommunityMaterial.Icon.cmd_arrow_up);
        }
        if (isReorderable() && isMoveAllowed(keys, 1)) {
            builder.addIconItem(R.id.action_move_down, R.string.action_move_down, CommunityMaterial.Icon.cmd_arrow_down);
        }
        builder.addIconItem(R.id.action_edit, R.string.action_edit, CommunityMaterial.Icon2.cmd_pencil);
        builder.findItem(R.id.action_edit).setVisible(canEditSelection(keys));
        if (hasTimeBasedItems(keys)) {
            builder.addIconItem(R.id.action_play, R.string.action_play, CommunityMaterial.Icon2.cmd_play);
        }
        if (usesCheckableItems()) {
            builder.addIconItem(R.id.action_formula, R.string.action_formula, CommunityMaterial.Icon.cmd_calculator);
            builder.addIconItem(R.id.action_global, R.string.action_global, CommunityMaterial.Icon.cmd_earth);
        }
        if (canCopySelection(keys, 0)) {
            builder.addIconItem(R.id.action_copy, R.string.action_copy, CommunityMaterial.Icon.cmd_content_copy);
        }
        if (isDeletable()) {
            builder.addIconItem(R.id.action_delete, R.string.action_delete, CommunityMaterial.Icon.cmd_delete);
        }
        configureMenu(builder);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        String[] keys = getSelectedKeys();
        if (keys.length > 0 && (id == R.id.action_move_up || id == R.id.action_move_down)) {
            int position = indexOfKey(keys[0]) + (id == R.id.action_move_up ? -1 : 1);
            if (position >= 0 && position < getItemCount()) {
                moveItem(keys, position);
                refreshList(false);
            }
            return true;
        } else if (keys.length > 0 && (id == R.id.action_formula || id == R.id.action_global)) {
            // Each checked setting switches between its plain value and a formula or a global
            for (String key : keys) {
                toggleValue(key, id == R.id.action_formula ? FLAG_FORMULA : FLAG_GLOBAL);
            }
            refreshList(true);
            onItemsSelected(getSelectedKeys());
            return true;
        } else if (keys.length > 0 && id == R.id.action_edit) {
            editItem(keys[0]);
            return true;
        } else if (keys.length > 0 && id == R.id.action_play) {
            refreshAnimations(keys);
            return true;
        } else if (keys.length > 0 && id == R.id.action_copy) {
            copyItems(keys, false);
            return true;
        } else if (keys.length > 0 && id == R.id.action_delete) {
            removeItems(keys);
            refreshList(true);
            onItemsSelected(getSelectedKeys());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Number of rows shown
     */
    protected final int getItemCount() {
        return adapter != null ? adapter.getAdapterItemCount() : 0;
    }

    /**
     * Shows a row added to the page
     */
    protected final void addItem(@NonNull PrefItem item) {
        if (items != null) {
            items.add(item);
        }
        if (adapter != null && item.passesVisibilityRule()) {
            adapter.add(item);
        }
    }

    @Nullable
    protected final PrefItem findItem(@NonNull String key) {
        if (items != null) {
            for (PrefItem item : items) {
                if (key.equals(item.getKey())) {
                    return item;
                }
            }
        }
        return null;
    }

    private int indexOfKey(String key) {
        for (int i = 0; i < getItemCount(); i++) {
            if (key.equals(adapter.getAdapterItem(i).getKey())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Keys of the checked rows, in the order they were checked
     */
    @NonNull
    protected final String[] getSelectedKeys() {
        return selectedKeys.toArray(new String[0]);
    }

    /**
     * Called when the checked rows change
     */
    protected void onItemsSelected(@NonNull String[] keys) {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onPreferenceChanged(BasePreference preference, boolean checked) {
        if (!isSelectable()) {
            return;
        }
        if (checked) {
            selectedKeys.add(preference.getKey());
        } else {
            selectedKeys.remove(preference.getKey());
        }
        onItemsSelected(getSelectedKeys());
    }

    @Override
    public void onPreferenceCleared(BasePreference preference) {
        onItemClick(preference.getKey());
    }
}
