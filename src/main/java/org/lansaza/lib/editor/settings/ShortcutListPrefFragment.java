/*
 * Lists, as TouchActionItem entries, the intent-based touch actions found by walking the module
 * returned by getModule() and, through LayerModule, every nested sub-module. Each module
 * contributes at most one entry, holding its title as summary. The list is not reorderable.
 * Clicking an entry opens the settings of the module behind its touch event, and selecting entries
 * selects those modules in the editor activity. Editing is allowed only when exactly one entry is
 * selected.
 */
package org.lansaza.lib.editor.settings;

import androidx.annotation.NonNull;
import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.ModuleSettingsFragment;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.editor.settings.items.TouchActionItem;
import org.lansaza.lib.options.TouchAction;
import org.lansaza.lib.render.LayerModule;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.render.TouchEvent;

public class ShortcutListPrefFragment extends BaseRListPrefFragment {

    private static final String TAG = AppLog.tagFor(ShortcutListPrefFragment.class);

    @Override
    protected List<PrefItem> createItems()
    {
        List<PrefItem> items = new ArrayList<>();
        addShortcuts(items, getModule());
        return items;
    }

    /**
     * Walks depth first: a module's own entry is added before its sub-modules are visited, so list
     * order follows the module tree.
     */
    private void addShortcuts(List<PrefItem> items, RenderModule module) {
        List<TouchEvent> touchEvents = module.getTouchEvents();
        if (touchEvents != null) {
            // Only the first intent based touch action of each module is listed
            for (TouchEvent touchEvent : touchEvents) {
                if (touchEvent.getAction().isIntent()) {
                    TouchAction action = touchEvent.getAction();
                    // Type 1 marks LAUNCH_ACTIVITY and type 2 marks LAUNCH_SHORTCUT. Any other
                    // intent action keeps type 0.
                    int type = 0;
                    if (action == TouchAction.LAUNCH_ACTIVITY) {
                        type = 1;
                    }
                    else if (action == TouchAction.LAUNCH_SHORTCUT) {
                        type = 2;
                    }

                    // The key is the list size before adding, so entries get keys "0", "1", "2"
                    // and so on in walk order. findItem later looks entries up by that key.
                    items.add(new TouchActionItem(this, Integer.toString(items.size()))
                            .setActionType(type)
                            .setTouchEvent(touchEvent)
                            .setSummary(module.getTitle()));
                    // Stops after the first match, so later intent actions on the same module are
                    // not listed.
                    break;
                }
            }
        }
        // Recursion covers layers nested inside layers. A module with no touch events can still
        // contribute entries through its sub-modules.
        if (module instanceof LayerModule) {
            RenderModule[] modules = ((LayerModule) module).getModules();
            for (RenderModule sub : modules) {
                addShortcuts(items, sub);
            }
        }
    }

    @Override
    protected boolean isReorderable() {
        return false;
    }

    @Override
    protected int getEmptyHintResId()
    {
        return R.string.list_empty_hint_shortcuts;
    }

    @Override
    protected void onItemClick(String where) {
        // Nothing happens if the key matches no item, or if the item has no event or module.
        TouchActionItem item = (TouchActionItem) findItem(where);
        if (item!=null) {
            TouchEvent event = item.getTouchEvent();
            if (event != null && event.getModule() != null) {
                getEditorActivity().getFragmentBuilder(ModuleSettingsFragment.class, event.getModule()).show();
            }
        }
    }

    /**
     * Keys that match no item, or items without an event or module, are skipped, so the resulting
     * array can be shorter than arr.
     */
    @Override
    protected void onItemsSelected(@NonNull String[] arr) {
        List<RenderModule> modules = new ArrayList<>();
        for (String where : arr) {
            TouchActionItem item = (TouchActionItem) findItem(where);
            if (item!=null) {
                TouchEvent event = item.getTouchEvent();
                if (event != null && event.getModule() != null) {
                    modules.add(event.getModule());
                }
            }
        }
        // selectModules is called even when no module was collected, in which case it gets an
        // empty array.
        getEditorActivity().selectModules(modules.toArray(new RenderModule[modules.size()]));
    }

    @Override
    protected boolean canEditSelection(@NonNull String[] arr) {
        // For example, two selected entries give false, so editing is offered only for one entry
        // at a time.
        return arr.length == 1;
    }
}
