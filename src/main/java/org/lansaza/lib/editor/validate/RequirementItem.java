/*
 * List row for one Requirement in the FastAdapter-backed requirements list. The adapter inflates
 * kw_list_item and builds a RequirementViewHolder from it, and bindView copies the requirement's
 * icon, description and title into that holder's views. The click handler and the snackbar read
 * the wrapped requirement back through getRequirement.
 */
package org.lansaza.lib.editor.validate;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.lansaza.lib.R;
import org.lansaza.lib.utils.RequestCodes;

public class RequirementItem extends com.mikepenz.fastadapter.items.AbstractItem<RequirementItem, RequirementItem.RequirementViewHolder> {

    /**
     * Taken once at class load from RequestCodes.next() and shared by all rows. Every requirement
     * row therefore has the same view type, and the adapter can recycle holders between them.
     */
    private static final int viewType = RequestCodes.next();
    private final Requirement req;

    public RequirementItem(@NonNull Requirement requirement) {
        this.req = requirement;
    }

    @Override
    public int getType() {
        return viewType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.kw_list_item;
    }

    @Override
    public void bindView(@NonNull RequirementViewHolder requirementViewHolder, @NonNull List<Object> list) {
        // Every bind sets all three views, so a recycled holder never keeps a previous row's
        // content.
        super.bindView(requirementViewHolder, list);
        RequirementViewHolder.bindIcon(requirementViewHolder, req.getIcon());
        RequirementViewHolder.bindDescription(requirementViewHolder, req.getDescription());
        RequirementViewHolder.bindTitle(requirementViewHolder, req.getTitle());
    }

    @NonNull
    public Requirement getRequirement() {
        return req;
    }

    @Override
    public RequirementViewHolder getViewHolder(View view) {
        return new RequirementViewHolder(view);
    }


    protected static class RequirementViewHolder extends RecyclerView.ViewHolder {
        private final TextView descriptionView;
        private final ImageView iconView;
        private final TextView titleView;

        public RequirementViewHolder(View view) {
            super(view);
            // Color 0 is fully transparent, so the row shows the background of the dialog or list
            // that contains it.
            view.setBackgroundColor(0);
            iconView = view.findViewById(R.id.icon);
            descriptionView = view.findViewById(R.id.desc);
            titleView = view.findViewById(R.id.title);
        }

        static void bindDescription(RequirementViewHolder requirementViewHolder, String description) {
            requirementViewHolder.setDescriptionText(description);
        }

        static void bindIcon(RequirementViewHolder requirementViewHolder, Drawable drawable) {
            requirementViewHolder.setIconDrawable(drawable);
        }

        static void bindTitle(RequirementViewHolder requirementViewHolder, String title) {
            requirementViewHolder.setTitleText(title);
        }

        private void setDescriptionText(@NonNull String description) {
            this.descriptionView.setText(description);
        }

        private void setIconDrawable(@Nullable Drawable icon) {
            // A null icon hides the view with GONE, so the text takes the freed space instead of
            // leaving a blank gap.
            iconView.setVisibility(icon != null ? View.VISIBLE : View.GONE);
            if (icon != null) {
                iconView.setImageDrawable(icon);
            }
        }

        private void setTitleText(@NonNull String title) {
            this.titleView.setText(title);
        }
    }

}
