/*
 * Represents one animation module as a settings row keyed by its position index.
 * createPreferenceView builds the preference with a placeholder icon and uses the index as its
 * title. bindExtras then replaces the title and icon with ones taken from the module's type, and
 * hands the module and index to the preference.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.util.List;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.preference.AnimationPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.render.AnimationModule;
import org.lansaza.lib.utils.UnitHelper;

public class AnimationItem extends PrefItem<AnimationItem, AnimationPreference> {

    private final int index;
    private final AnimationModule animationModule;

    public AnimationItem(@NonNull BaseRListPrefFragment fragment,
                         @NonNull AnimationModule animationModule,
                         int index) {
        // The key is the index as text, so index 3 gives the key "3".
        super(fragment, String.valueOf(index));
        this.animationModule = animationModule;
        this.index = index;
    }

    /**
     * Overwrites the placeholder title and icon. The label is localised with the context of the
     * item's view.
     */
    @Override
    protected void bindExtras(PrefViewHolder holder, List<Object> payloads) {
        ((AnimationPreference) holder.getPreference())
                .setTitle(animationModule.getType().label(holder.itemView.getContext()))
                .setIcon(animationModule.getType().getIcon())
                .setAnimationModule(animationModule)
                .setIndex(index);
    }

    @Override
    @NonNull
    public AnimationPreference createPreferenceView() {
        return newPrefBuilder().createAnimationPreference(getKey())
                .setIcon(CommunityMaterial.Icon2.cmd_youtube)
                .setTitle(String.valueOf(index));
    }

    @Override
    public int getType() {
        // A fixed resource id instead of a generated one; TouchEventItem reports the same id.
        return R.id.action_play;
    }
}
