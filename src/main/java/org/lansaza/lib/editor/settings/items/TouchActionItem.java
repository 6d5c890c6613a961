/*
 * Describes a settings row for an action tied to a touch. It stores a touch event and an
 * action-type number, creates an intent preference for its key, and passes both to the preference
 * in bindExtras. That method then supplies a default icon and title for the action type, each only
 * when the item has no icon or no summary of its own.
 */
package org.lansaza.lib.editor.settings.items;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.util.List;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.preference.BasePreference;
import org.lansaza.lib.editor.preference.IntentPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.render.TouchEvent;
import org.lansaza.lib.utils.RequestCodes;

public class TouchActionItem extends PrefItem<TouchActionItem, IntentPreference> {
    private static final int viewType = RequestCodes.nextId();
    private TouchEvent touchEvent;
    /**
     * Defaults to 0, which takes the final branch in bindExtras.
     */
    private int actionType = 0;

    public TouchActionItem(@NonNull BaseRListPrefFragment fragment, @NonNull String key) {
        super(fragment, key);
    }

    @Override
    protected void bindExtras(PrefItem.PrefViewHolder holder, List<Object> payloads) {
        BasePreference pref = ((IntentPreference) holder.getPreference())
                .setPickerType(actionType)
                .setTouchEvent(touchEvent);

        // Needed to resolve the default title strings.
        Context context = holder.itemView.getContext();
        // 1 picks an activity, 2 a shortcut, anything else an app
        if (actionType == 1) {
            // An icon set on the item is kept; the default is used only when hasIcon is false.
            if (!hasIcon()) {
                pref.setIcon(CommunityMaterial.Icon2.cmd_launch);
            }
            // The default title is controlled by hasSummary rather than by a title check, so a
            // summary set on the item prevents the default title.
            if (!hasSummary()) {
                pref.setTitle(context.getString(R.string.editor_settings_touch_activity));
            }
        } else if (actionType == 2) {
            if (!hasIcon()) {
                pref.setIcon(CommunityMaterial.Icon2.cmd_link);
            }
            if (!hasSummary()) {
                pref.setTitle(context.getString(R.string.editor_settings_touch_shortcut));
            }
        } else {
            if (!hasIcon()) {
                pref.setIcon(CommunityMaterial.Icon.cmd_apps);
            }
            if (!hasSummary()) {
                pref.setTitle(context.getString(R.string.editor_settings_touch_app));
            }
        }
    }

    @Override
    @NonNull
    public IntentPreference createPreferenceView() {
        return newPrefBuilder().createIntentPreference(getKey());
    }

    public TouchEvent getTouchEvent() {
        return touchEvent;
    }

    /**
     * There is no range check; values other than 1 and 2 fall into the app case.
     */
    public TouchActionItem setActionType(int actionType) {
        this.actionType = actionType;
        return this;
    }

    public TouchActionItem setTouchEvent(TouchEvent touchEvent) {
        this.touchEvent = touchEvent;
        return this;
    }

    @Override
    public int getType() {
        return viewType;
    }
}
