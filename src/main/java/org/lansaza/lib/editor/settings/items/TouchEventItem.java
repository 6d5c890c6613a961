/*
 * Represents one touch event as a settings row keyed by its action index. The preference is
 * created with the index, the event, a mouse icon and a short label, and bindExtras sets the
 * index, event and label again.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.preference.TouchEventPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.render.TouchEvent;

public class TouchEventItem extends PrefItem<TouchEventItem, TouchEventPreference> {

    private final TouchEvent touchEvent;
    private final int actionType;

    public TouchEventItem(@NonNull BaseRListPrefFragment fragment, @NonNull TouchEvent touchEvent, int actionType) {
        // The key is the index as text, so 2 gives "2".
        super(fragment, String.valueOf(actionType));
        this.touchEvent = touchEvent;
        this.actionType = actionType;
    }

    /**
     * Returns the text before the first space in the localised touch-type label, so "Single tap"
     * gives "Single". A label with no space is returned whole, and the host context is used rather
     * than a view's context.
     */
    private String getTouchLabel() {
        return StringUtils.substringBefore(touchEvent.getTouchType().label(getHostContext()), " ");
    }

    @Override
    protected void bindExtras(PrefViewHolder holder, List<Object> payloads) {
        ((TouchEventPreference) holder.getPreference())
                .setEventIndex(actionType)
                .setEvent(touchEvent)
                .setTitle(getTouchLabel());
    }

    @Override
    @NonNull
    public TouchEventPreference createPreferenceView() {
        return newPrefBuilder().createTouchEventPreference(getKey())
                .setEventIndex(actionType)
                .setEvent(touchEvent)
                .setIcon(CommunityMaterial.Icon2.cmd_mouse)
                .setTitle(getTouchLabel());
    }

    @Override
    public int getType() {
        // The same fixed id as AnimationItem, so rows of both classes report one view type.
        return R.id.action_play;
    }
}
