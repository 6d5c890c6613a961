/*
 * Edits a preference that holds a JSON array of keyframes, shown as a sortable list. loadActions
 * turns the stored value into list items once the activity is created. Tapping an item, or the add
 * action, opens AnimationEditDialog; its save and delete callbacks rebuild the list sorted by
 * keyframe position. The save action turns every item's keyframe back into a JSON array, stores it
 * as the current value and closes the editor. Items that share a position form a group, and only
 * the first item of each group shows the spacer with the position label.
 */
package org.lansaza.lib.editor.animations;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonSyntaxException;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.fastadapter.IAdapter;

import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.R;
import org.lansaza.lib.animator.Keyframe;
import org.lansaza.lib.editor.dialogs.SortableListDialog;
import org.lansaza.lib.utils.MenuBuilder;

/**
 * Fragment that allows for editing animation settings.
 *
 */
public class AnimationListFragment extends SortableListDialog<AnimationListItem> implements AnimationEditDialog.AnimationEditListener {

    private static final String TAG = AppLog.tagFor(AnimationListFragment.class);
    /**
     * Template for the add action. It starts as a default keyframe and is replaced by each
     * keyframe saved from the dialog, so a new entry begins with the last saved settings.
     */
    private Keyframe lastAction = new Keyframe();

    @Override
    @Nullable
    protected String getHelpPage() {
        return "https://docs.example/help/animator";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.action_add) {
            // Copied because the dialog writes into the keyframe it is bound to; the -1 index
            // makes onItemSaved append the result as a new item.
            Keyframe action = new Keyframe(lastAction);
            new AnimationEditDialog.AnimationEditDialogBuilder(getEditorActivity())
                    .setListener(this)
                    .bind(action, -1)
                    .build()
                    .show();
            return true;
        } else if (id == R.id.action_save) {
            // Serializes the keyframes in the adapter's current order, which is the stored order
            // until a save or delete re-sorts the list.
            JsonArray actions = new JsonArray();
            if (getAdapter() != null) {
                for (int i = 0; i < getAdapter().getAdapterItemCount(); i++) {
                    actions.add(AppUtils.getGson().toJsonTree(getAdapter().getAdapterItem(i).getAction()));
                }
            }
            setCurrentValue(actions);
            closeEditor();
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getEmptyTextResId() {
        return R.string.dialog_animator_empty_list;
    }

    @Override
    @NonNull
    protected RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager llm = new LinearLayoutManager(getEditorActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        return llm;
    }

    @Override
    protected String getDialogId() {
        return "animator_actions";
    }

    @Override
    protected boolean isSearchEnabled() {
        return false;
    }

    @Override
    public boolean onClick(View v, IAdapter<AnimationListItem> adapter, AnimationListItem item, int position) {
        // Edits the item's own keyframe in place and passes its list index; the edited flag adds
        // the delete button.
        new AnimationEditDialog.AnimationEditDialogBuilder(getEditorActivity())
                .setListener(this)
                .bind(item.getAction(), position)
                .setEdited(true)
                .build()
                .show();

        return true;
    }

    @Override
    public boolean onLongClick(View v, IAdapter<AnimationListItem> adapter, AnimationListItem item, int position) {
        return false;
    }

    /**
     * Parses the stored string as a JSON array of keyframes and keeps their stored order. A spacer
     * goes on the first item and on any item whose position differs from the one before, so
     * positions 0, 0, 50 give spacer, none, spacer. Invalid JSON is logged, and the adapter keeps
     * any items added before the failure.
     */
    private void loadActions() {
        FastItemAdapter<AnimationListItem> itemAdapter = new FastItemAdapter<>();
        String values = getCurrentValue();
        if (!StringUtils.isEmpty(values)) {
            try {
                // This local shadows the field, so loading does not change the template used by
                // add.
                Keyframe lastAction = null;
                JsonArray actionsArray = AppUtils.getGson().fromJson(values, JsonArray.class);
                for (int i = 0; i < actionsArray.size(); i++) {
                    Keyframe action = AppUtils.getGson().fromJson(actionsArray.get(i), Keyframe.class);
                    itemAdapter.add(new AnimationListItem(action)
                            .setShowSpacer(lastAction == null ||
                                    lastAction.getPosition() != action.getPosition()));
                    lastAction = action;
                }
            } catch (JsonSyntaxException ex) {
                AppLog.warning(TAG, "Invalid JSON array in preference: " + values);
            }
        }
        // The adapter is applied even when nothing was parsed, so an empty list still gets an
        // adapter.
        applyAdapter(itemAdapter);
    }

    @Override
    public void onActivityCreated(@SuppressWarnings("NullableProblems") @Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadActions();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuBuilder builder = new MenuBuilder(getEditorActivity(), menu);
        builder.addIconItem(R.id.action_add, R.string.action_add, CommunityMaterial.Icon2.cmd_plus);
        builder.addIconItem(R.id.action_save, R.string.action_save, CommunityMaterial.Icon.cmd_check);
    }

    @Override
    public void onItemDeleted(int position) {
        if (getAdapter() != null) {
            List<AnimationListItem> items = new LinkedList<>();
            items.addAll(getAdapter().getAdapterItems());
            items.remove(position);
            sortAndLink(items);
            showItems(items);
            updateEmptyState();
        }
    }

    @Override
    public void onItemSaved(@NonNull Keyframe action, int position) {
        // Stored even when there is no adapter, so the next add starts from this keyframe.
        lastAction = action;

        if (getAdapter() != null) {
            int itemCount = getAdapter().getAdapterItemCount();
            AnimationListItem item = new AnimationListItem(action);
            // A valid index replaces that entry; -1 from the add action, or any index out of
            // range, appends instead. The whole list is re-sorted afterwards, so the keyframe
            // moves to its place by position.
            if (position >= 0 && position < itemCount) {
                getAdapter().set(position, item);
            } else {
                getAdapter().add(item);
            }
            List<AnimationListItem> items = new LinkedList<>();
            items.addAll(getAdapter().getAdapterItems());
            sortAndLink(items);
            showItems(items);
            updateEmptyState();
        }
    }

    /**
     * Collections.sort is stable, so keyframes with the same position keep their relative order.
     * The first item of each position group is then given a spacer, so positions 50, 0, 0 become 0
     * with spacer, 0, 50 with spacer.
     */
    private void sortAndLink(@NonNull List<AnimationListItem> items) {
        Collections.sort(items);
        Keyframe lastAction = null;
        for (int i = 0; i<items.size(); i++) {
            AnimationListItem item = items.get(i);
            item.setShowSpacer(lastAction == null ||
                    lastAction.getPosition() != item.getAction().getPosition());
            lastAction = item.getAction();
        }
    }
}
