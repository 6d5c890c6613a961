/*
 * List row for one keyframe, showing its property, value and ease, with an optional spacer,
 * divider and position header above it. Rows compare by keyframe position alone, which is what the
 * fragment sorts on. The fragment sets showSpacer so that only the first row of each position
 * shows the header.
 */
package org.lansaza.lib.editor.animations;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import org.lansaza.lib.R;
import org.lansaza.lib.animator.Keyframe;
import org.lansaza.lib.utils.RequestCodes;

/**
 * Item for the Animation recycler list
 *
 */

public class AnimationListItem extends AbstractItem<AnimationListItem, AnimationListItem.AnimationItemViewHolder> implements Comparable<AnimationListItem> {

    /**
     * One view type id, drawn from RequestCodes once for the whole class and shared by every row
     * of this kind.
     */
    private static final int VIEW_TYPE = RequestCodes.nextId();
    private final Keyframe action;
    private boolean showSpacer = false;

    protected AnimationListItem(Keyframe action) {
        this.action = action;
    }

    @Override
    public int getType() {
        return VIEW_TYPE;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.kw_dialog_animator_entry;
    }

    @Override
    public void bindView(AnimationItemViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        holder.text.setText(String.format("%s -> %s [%s]",
                action.getProperty().label(holder.itemView.getContext()),
                action.getValue(),
                action.getEase().label(holder.itemView.getContext())));
        // -1 means no spacer; bindSpacing hides the spacer and divider for any negative value.
        holder.bindSpacing(showSpacer ? action.getPosition() : -1);
    }

    @Override
    public int compareTo(@NonNull AnimationListItem other) {
        // Equal positions compare as 0, so rows at the same position keep their order under a
        // stable sort.
        return Integer.compare(action.getPosition(), other.action.getPosition());
    }

    public Keyframe getAction() {
        return action;
    }

    @Override
    public AnimationItemViewHolder getViewHolder(View v) {
        return new AnimationItemViewHolder(v);
    }

    public AnimationListItem setShowSpacer(boolean showSpacer) {
        this.showSpacer = showSpacer;
        return this;
    }

    protected static class AnimationItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView text;
        public AnimationItemViewHolder(View view) {
            super(view);
            this.text = view.findViewById(R.id.text);
        }

        /**
         * A position of zero or more shows the spacer and divider. The label text is written in
         * every case, so 25 becomes 25%.
         */
        private void bindSpacing(int position) {
            itemView.findViewById(R.id.spacer).setVisibility(position < 0 ? View.GONE : View.VISIBLE);
            itemView.findViewById(R.id.divider).setVisibility(position < 0 ? View.GONE : View.VISIBLE);
            ((TextView)itemView.findViewById(R.id.position)).setText(String.format("%s%%", position));
        }
    }
}
