/*
 * Shows the modules of a layer as a list and applies list edits back to that layer: reordering,
 * removal, copying to and pasting from the clipboard, renaming and text replacement. The options
 * menu depends on the selection: add and paste with nothing selected, rename and replace
 * otherwise. Keys from the base list are resolved to modules through the layer's id lookup, and
 * keys with no match are skipped. Move, remove, paste and replace publish a content update after
 * changing the layer; rename only refreshes the list.
 */
package org.lansaza.lib.editor.settings;

import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.lansaza.lib.ContentLoader;
import org.lansaza.lib.IntentHelper;
import org.lansaza.lib.R;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.editor.dialogs.ModulePickerDialog;
import org.lansaza.lib.editor.dialogs.ReplaceTextDialog;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.editor.settings.items.RenderModuleItem;
import org.lansaza.lib.options.TextReplaceOptions;
import org.lansaza.lib.render.ClipManager;
import org.lansaza.lib.render.LayerModule;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.MenuBuilder;

/**
 * The modules of a layer. A row opens the settings of its module. New modules come from the
 * module picker or the clipboard; checked modules can be moved, deleted, copied, renamed and
 * searched for text to replace.
 */
public class ModuleRListPrefFragment extends BaseRListPrefFragment {

    /**
     * Casts the fragment's module, so this fragment works only when that module is a LayerModule;
     * any other type throws ClassCastException.
     */
    private LayerModule getLayer() {
        return (LayerModule) getModule();
    }

    @Override
    protected List<PrefItem> createItems() {
        // One row per module, in the layer's own order.
        List<PrefItem> items = new ArrayList<>();
        for (RenderModule module : getLayer().getModules()) {
            items.add(new RenderModuleItem(this, module));
        }
        return items;
    }

    @Override
    protected int getEmptyHintResId() {
        return R.string.list_empty_hint_modules;
    }

    @Override
    protected boolean isReorderable() {
        return true;
    }

    @Override
    protected boolean isDeletable() {
        return true;
    }

    @Override
    protected void moveItem(@NonNull String[] keys, int position) {
        // Only the first key is used. An unknown key leaves the layer untouched and publishes
        // nothing.
        RenderModule module = getLayer().findModuleById(keys[0]);
        if (module != null) {
            // The module's current index is looked up first, since moveModule works from index to
            // target position.
            getLayer().moveModule(getLayer().getModuleIndex(module), position);
            ContentLoader.getInstance().publishUpdate(UpdateFlags.PRESET_BIT_24);
        }
    }

    @Override
    protected void removeItems(@NonNull String[] keys) {
        // Unknown keys were already dropped by findModules, yet the update below is published even
        // if no module was removed.
        for (RenderModule module : findModules(keys)) {
            getLayer().removeModule(module);
        }
        ContentLoader.getInstance().publishUpdate(UpdateFlags.PRESET_BIT_24);
    }

    @Override
    protected void copyItems(@NonNull String[] keys, boolean cut) {
        try {
            // On ClipException the error is shown and the snackbar is skipped.
            ClipManager.getInstance(getEditorActivity()).copyModules(findModules(keys));
            IntentHelper.showSnackbar(getActivity(), R.string.action_copied);
        } catch (ClipManager.ClipException e) {
            IntentHelper.showError(getActivity(), e);
        }
    }

    private RenderModule[] findModules(String[] keys) {
        // Keeps key order and skips keys with no module; for keys {"a", "x"} where only "a"
        // exists, the result holds one module.
        List<RenderModule> modules = new ArrayList<>();
        for (String key : keys) {
            RenderModule module = getLayer().findModuleById(key);
            if (module != null) {
                modules.add(module);
            }
        }
        return modules.toArray(new RenderModule[0]);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuBuilder builder = new MenuBuilder(getEditorActivity(), menu);
        String[] keys = getSelectedKeys();
        // With no selection, paste appears only while the clipboard holds modules.
        if (keys.length == 0) {
            builder.addIconItem(R.id.action_add, R.string.action_add, CommunityMaterial.Icon2.cmd_plus);
            if (ClipManager.getInstance(getEditorActivity()).getClipType() == ClipManager.ClipType.KUSTOM_MODULES) {
                builder.addIconItem(R.id.action_paste, R.string.action_paste, CommunityMaterial.Icon.cmd_content_paste);
            }
        } else {
            // Rename needs exactly one selected module, while replace works on any number.
            if (keys.length == 1) {
                builder.addIconItem(R.id.action_rename, R.string.action_rename, CommunityMaterial.Icon2.cmd_rename_box);
            }
            builder.addIconItem(R.id.action_replace, R.string.action_replace, CommunityMaterial.Icon.cmd_find_replace);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        String[] keys = getSelectedKeys();
        if (id == R.id.action_add) {
            // Passing the current module count as the index places the picked module after the
            // last one.
            getEditorFragment(ModulePickerDialog.class)
                    .putInt(ModulePickerDialog.ARG_MODULE_INDEX, getLayer().getModuleCount())
                    .show();
            return true;
        } else if (id == R.id.action_paste) {
            try {
                // The list is rebuilt before the update is published; if pasting throws, neither
                // happens.
                ClipManager.getInstance(getEditorActivity()).pasteModules(getLayer());
                refreshList(true);
                ContentLoader.getInstance().publishUpdate(UpdateFlags.PRESET_BIT_24);
            } catch (ClipManager.ClipException e) {
                IntentHelper.showError(getActivity(), e);
            }
            return true;
        } else if (id == R.id.action_rename && keys.length == 1) {
            RenderModule module = getLayer().findModuleById(keys[0]);
            if (module != null) {
                // The input starts with the current title; the callback receives this module and a
                // null item and hands the text to onItemInput.
                new MaterialDialog.Builder(getEditorActivity())
                        .title(R.string.action_rename)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .input(null, module.getTitle(), new ModuleRListChoiceCallback(this, module, null))
                        .show();
            }
            return true;
        } else if (id == R.id.action_replace && keys.length > 0) {
            new ReplaceTextDialog.Builder(getEditorActivity())
                    .setHint(R.string.editor_dialog_replace_hint)
                    .setCallback(new ModuleRListSaveCallback(this, findModules(keys)))
                    .build()
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    static void onItemInput(ModuleRListPrefFragment fragment, RenderModule module, PrefItem item,
                            MaterialDialog dialog, CharSequence input) {
        // The text is taken as entered, so an empty input gives an empty title.
        module.setTitle(input.toString());
        fragment.refreshList(false);
    }

    static void onReplaceText(ModuleRListPrefFragment fragment, RenderModule[] modules, String search,
                              String replace, EnumSet<TextReplaceOptions> options) {
        // Counts from all modules are summed; with 2 matches in one and 3 in another, the message
        // reports 5. The update is published even when the total is 0.
        int count = 0;
        for (RenderModule module : modules) {
            count += module.searchAndReplace(search, replace, options);
        }
        IntentHelper.showMessage(fragment.requireActivity(),
                fragment.getString(R.string.editor_dialog_replace_done, count));
        ContentLoader.getInstance().publishUpdate(UpdateFlags.PRESET_ALL);
    }
}
