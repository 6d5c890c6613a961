/*
 * Editable, reorderable list of a module's animations, where each row id is the animation's index
 * in the module's animation array, written as a decimal string. createItems builds one
 * AnimationItem per JSON object in that array. Add and paste append to both the module and the
 * list, using getItemCount() as the new row's index, so the list and the array must stay aligned.
 * Copy writes the selected animation objects to the shared clipboard under the KUSTOM_ANIMATION
 * type, and Paste is shown only while the clipboard holds that type. Move, remove and refresh all
 * parse the ids back into indexes and act on the module.
 */
package org.lansaza.lib.editor.settings;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.ContentLoader;
import org.lansaza.lib.IntentHelper;
import org.lansaza.lib.R;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.editor.settings.items.AnimationItem;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.render.AnimationHelper;
import org.lansaza.lib.render.AnimationModule;
import org.lansaza.lib.render.ClipManager;
import org.lansaza.lib.utils.MenuBuilder;

public class AnimationRListPrefFragment extends BaseRListPrefFragment {

    private static final String TAG = AppLog.tagFor(AnimationRListPrefFragment.class);

    @Override
    protected boolean isSelectable() {
        return true;
    }

    @Override
    protected boolean isReorderable() {
        return true;
    }

    @Override
    protected boolean isMoveAllowed(@NonNull String[] ids, int direction) {
        // Only a single selected animation can be moved, which is why moveItem reads ids[0] alone.
        return ids.length == 1;
    }

    @Override
    protected boolean hasTimeBasedItems(@NonNull String[] ids) {
        // Rebuilds an AnimationModule from each selected animation's JSON only to read its type.
        // It returns true at the first time-based one and false for an empty selection.
        for (String sId : ids) {
            JsonObject json = getModule().getAnimationObject(Integer.parseInt(sId));
            AnimationModule module = new AnimationModule(getKContext(), json);
            if (module.getType().isTimeBased()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.action_add) {
            // A null JSON object gives a new animation. It is appended to the module first so the
            // row index matches its array position: with 3 rows it becomes index 3.
            AnimationModule module = new AnimationModule(getKContext(), null);
            getModule().addAnimation(module);
            addItem(new AnimationItem(this, module, getItemCount()));
            return true;
        } else if (itemId == R.id.action_paste) {
            try {
                // Each clipboard entry is one animation object, appended in the clip's iteration
                // order, and each takes the next index.
                for (Map.Entry<String, JsonElement> entry : ClipManager.getInstance(getEditorActivity())
                        .getClip(ClipManager.ClipType.KUSTOM_ANIMATION).entrySet()) {
                    JsonObject json = entry.getValue().getAsJsonObject();
                    AnimationModule module = new AnimationModule(getKContext(), json);
                    getModule().addAnimation(module);
                    addItem(new AnimationItem(this, module, getItemCount()));
                }
                getEditorActivity().invalidateOptionsMenu();
            } catch (ClipManager.ClipException e) {
                AppLog.errorWithThrowable(TAG, "Unable to paste ClipBoard", e);
                IntentHelper.showError(getActivity(), e);
            }
            // Returns true even when pasting failed, because the error has already been shown to
            // the user.
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        ClipManager.ClipType type = ClipManager.getInstance(getEditorActivity()).getClipType();
        // The paste item may be missing from the menu, so it is looked up before its visibility is
        // set.
        if (menu.findItem(R.id.action_paste) != null) {
            menu.findItem(R.id.action_paste).setVisible(type == ClipManager.ClipType.KUSTOM_ANIMATION);
        }
    }

    @Override
    protected int getEmptyHintResId() {
        return R.string.list_empty_hint_aminations;
    }

    @Override
    protected List<PrefItem> createItems() {
        List<PrefItem> items = new ArrayList<>();
        JsonArray animations = getModule().getAnimations();
        // A null or empty array yields an empty list.
        if (animations != null && animations.size() > 0) {
            for (int i=0; i<animations.size(); i++) {
                JsonObject obj = animations.get(i).getAsJsonObject();
                AnimationModule module = new AnimationModule(getKContext(), obj);
                items.add(new AnimationItem(this, module, i));
            }
        }
        return items;
    }

    @Override
    protected void copyItems(String[] ids, boolean remove) {
        try {
            // Keys are the selected row ids, so copying indexes 0 and 2 produces {"0": ..., "2":
            // ...}. The remove flag is not read here.
            JsonObject clip = new JsonObject();
            for (String id : ids) {
                clip.add(id, getModule().getAnimationObject(Integer.parseInt(id)));
            }
            ClipManager.getInstance(getEditorActivity()).copyWithType(ClipManager.ClipType.KUSTOM_ANIMATION, clip);
            IntentHelper.showSnackbar(getActivity(), R.string.action_copied);
        } catch (ClipManager.ClipException e) {
            AppLog.errorWithThrowable(TAG, "Unable to create ClipBoard", e);
            IntentHelper.showError(getActivity(), e);
        }
    }

    @Override
    protected void moveItem(@NonNull String[] ids, int position) {
        if (ids.length == 0) {
            return;
        }
        // isMoveAllowed limits moves to one id, so only the first id is used as the source index.
        getModule().moveAnimation(Integer.parseInt(ids[0]), position);
        getEditorActivity().invalidateOptionsMenu();
    }

    @Override
    protected void refreshAnimations(@NonNull String[] ids) {
        // The helper may be null. In that case no module is reset, but an update is still
        // published.
        AnimationHelper helper = getModule().getAnimationHelper();
        if (helper != null) {
            for (String id : ids) {
                helper.resetModuleAt(Integer.parseInt(id));
            }
        }
        ContentLoader.getInstance().publishUpdate(UpdateFlags.PRESET_NONE);
    }

    @Override
    protected void removeItems(String[] ids) {
        // Ids are parsed to ints before sorting so the order is numeric. As strings, "10" would
        // sort before "9".
        List<Integer> indexes = new ArrayList<>();
        for (String id : ids) {
            indexes.add(Integer.parseInt(id));
        }
        // Highest index first so earlier removals do not shift the remaining ones
        Collections.sort(indexes, Collections.reverseOrder());
        for (int id : indexes) {
            getModule().removeAnimation(id);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuBuilder builder = new MenuBuilder(getEditorActivity(), menu);
        // Add and paste follow the base menu items. Paste's visibility is decided later, in
        // onPrepareOptionsMenu.
        builder.addIconItem(R.id.action_add, R.string.action_add, CommunityMaterial.Icon2.cmd_plus);
        builder.addIconItem(R.id.action_paste, R.string.action_paste, CommunityMaterial.Icon.cmd_content_paste);
    }
}
