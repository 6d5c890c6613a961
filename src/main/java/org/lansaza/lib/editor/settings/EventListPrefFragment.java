/*
 * Shows the render module's touch events as a list whose items can be deleted but not selected.
 * createItems wraps each TouchEvent in a TouchEventItem that carries its list position. The add
 * action creates a new event and appends its item at the current end of the list. removeItems
 * turns position strings back into indices and removes those events from the render module.
 */
package org.lansaza.lib.editor.settings;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.editor.settings.items.TouchEventItem;
import org.lansaza.lib.render.TouchEvent;
import org.lansaza.lib.utils.MenuBuilder;

public class EventListPrefFragment extends BaseRListPrefFragment {
    private static final String TAG = AppLog.tagFor(EventListPrefFragment.class);

    @Override
    protected boolean isSelectable() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item other than add is left to the superclass.
        if (item.getItemId() != R.id.action_add) {
            return super.onOptionsItemSelected(item);
        }
        TouchEvent event = getRenderModule().addTouchEvent();
        // The position passed is getItemCount read before addItem, so a list holding three items
        // gives the new item position 3.
        addItem(new TouchEventItem(this, event, getItemCount()));
        return true;
    }

    @Override
    protected int getEmptyHintResId() {
        return R.string.list_empty_hint_touch;
    }

    @Override
    protected List<PrefItem> createItems() {
        List<PrefItem> prefItemList = new ArrayList<>();
        List<TouchEvent> touchEvents = getRenderModule().getTouchEvents();
        // A null or empty list from the render module yields an empty item list.
        if (touchEvents != null && touchEvents.size() > 0) {
            for (int pos = 0; pos < touchEvents.size(); pos++) {
                prefItemList.add(new TouchEventItem(this, touchEvents.get(pos), pos));
            }
        }
        return prefItemList;
    }

    @Override
    protected void removeItems(String[] positions) {
        List<Integer> poss = new ArrayList<>();
        // Each string must parse as an int; because all entries are parsed before any removal, a
        // non-numeric entry makes Integer.parseInt throw NumberFormatException with no event
        // removed.
        for (String position : positions) {
            poss.add(Integer.valueOf(Integer.parseInt(position)));
        }
        // Remove from the highest index down so earlier removals don't shift later ones
        Collections.sort(poss, Collections.reverseOrder());
        // For example, positions {"1", "3"} become 3 then 1; removing index 3 first leaves index 1
        // pointing at the same event it did before.
        Iterator it = poss.iterator();
        while (it.hasNext()) {
            int index = ((Integer) it.next()).intValue();
            getRenderModule().removeTouchEvent(index);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        new MenuBuilder(getEditorActivity(), menu).addIconItem(R.id.action_add, R.string.action_add, CommunityMaterial.Icon2.cmd_plus);
    }

    @Override
    protected boolean isDeletable() {
        return true;
    }
}
