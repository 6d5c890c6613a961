/*
 * Shows a breadcrumb of render modules, from the root down to the current module, as a
 * RecyclerView. setRenderModule passes the module to NavAdapter, which follows getParent links to
 * build a root-first list and then scrolls to the last entry. The horizontal styleable attribute
 * picks the list orientation, and vertical is the default. RecyclerItemClickListener is a separate
 * touch listener that turns single taps on a row into OnItemClickListener calls with the row's
 * adapter position.
 */
package org.lansaza.lib.editor.preview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.utils.IconicsDrawableExtensionsKt;

import java.util.LinkedList;

import org.lansaza.lib.R;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.ThemeResources;

/**
 * Show preview screen nav bar
 */
public class PreviewNavigationBar extends RecyclerView {

    /**
     * Created once in the constructor and never replaced.
     */
    NavAdapter adapter;

    public PreviewNavigationBar(Context context) {
        this(context, null, 0);
    }

    public PreviewNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewNavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PreviewNavigationBar, 0, 0);
        boolean mBoolean;
        try {
            mBoolean = a.getBoolean(R.styleable.PreviewNavigationBar_horizontal, false);
        } finally {
            // Recycled in finally, so the TypedArray is released even if reading the attribute
            // throws.
            a.recycle();
        }

        this.setHasFixedSize(true);
        this.setLayoutManager(new LinearLayoutManager(getContext(), mBoolean ? HORIZONTAL : VERTICAL, false));
        this.setItemAnimator(new DefaultItemAnimator());

        adapter = new NavAdapter();
        this.setAdapter(adapter);

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * After rebuilding, this passes the index of the last entry, which is the given module. With
     * no module there is no entry and no scroll.
     */
    public void setRenderModule(RenderModule module) {
        adapter.setModule(module);
        if (adapter.getItemCount() > 0) smoothScrollToPosition(adapter.getItemCount()-1);
    }

    class NavAdapter extends RecyclerView.Adapter<NavItemViewHolder> {

        private final LinkedList<RenderModule> modules = new LinkedList<>();
        /**
         * A single chevron drawable is shared by every non-final row and tinted once, to a
         * translucent white, in the constructor.
         */
        private com.mikepenz.iconics.IconicsDrawable chevronIcon = ThemeResources.INSTANCE.createIcon(CommunityMaterial.Icon.cmd_chevron_double_down, getContext());

        public NavAdapter() {
            IconicsDrawableExtensionsKt.setColorInt(chevronIcon, 0x44FFFFFF);
        }

        @Override
        public void onBindViewHolder(final NavItemViewHolder holder, int position) {
            // Position 0 is the root and the last position is the module passed to
            // setRenderModule.
            final RenderModule module = modules.get(position);
            com.mikepenz.iconics.IconicsDrawable icon = ThemeResources.INSTANCE.createIcon(module.getIcon(), PreviewNavigationBar.this.getContext());
            IconicsDrawableExtensionsKt.setColorInt(icon, ThemeResources.getThemeColor(PreviewNavigationBar.this.getContext(), R.attr.kustomIcons));
            int textColor;
            // The last entry, the current module, gets primary text and no arrow; earlier entries
            // get secondary text and a chevron toward the next one.
            if (position == getItemCount() - 1) {
                textColor = ThemeResources.getColor(getContext(), R.color.kustom_light_primary_text_inverted);
                holder.arrow.setVisibility(View.GONE);
            } else {
                textColor = ThemeResources.getColor(getContext(), R.color.kustom_light_secondary_text_inverted);
                holder.arrow.setVisibility(View.VISIBLE);
                holder.arrow.setImageDrawable(chevronIcon);
            }
            holder.title.setText(module.getTitle());
            // Only the last entry shows its title; with 3 items, position 2 gives 3-2=1, so its
            // title is visible, while position 0 gives 3 and is hidden.
            holder.title.setVisibility((getItemCount() - position) > 1 ? View.GONE : View.VISIBLE);
            holder.title.setTextColor(textColor);
            // This tint overrides the theme color set when the icon was created, so the icon
            // always matches the text color.
            IconicsDrawableExtensionsKt.setColorInt(icon, textColor);
            holder.icon.setImageDrawable(icon);
        }

        @Override
        public NavItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kw_fragment_editor_preview_navigation_item, parent, false);

            // The inflated layout's root must be a LinearLayout, or this cast throws.
            NavItemViewHolder vh = new NavItemViewHolder((LinearLayout) v);
            return vh;
        }

        /**
         * For module C whose parent is B, whose parent is root A, the loop adds C and then B,
         * stops at A, and then adds A, giving [A, B, C]; null leaves the list empty. All rows are
         * rebound, since each row's look depends on its distance from the end.
         */
        public void setModule(RenderModule module) {
            modules.clear();
            if (module != null) {
                while (module.getParent() != null) {
                    modules.addFirst(module);
                    module = module.getParent();
                }
                modules.addFirst(module);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return modules.size();
        }
    }

    static class NavItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public ImageView arrow;


        public NavItemViewHolder(LinearLayout v) {
            super(v);

            icon = (ImageView) v.findViewById(R.id.icon);
            title = (TextView) v.findViewById(R.id.text);
            arrow = (ImageView) v.findViewById(R.id.arrow);
        }
    }

    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

        private OnItemClickListener listener;

        GestureDetector gestureDetector;

        public RecyclerItemClickListener(Context context, OnItemClickListener listener){
            this.listener = listener;
            // onSingleTapUp is the only gesture that returns true, so onTouchEvent reports true
            // only for a completed single tap.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View childView = rv.findChildViewUnder(e.getX(), e.getY());
            // Touches are taken only when a completed tap lands on a child and a listener is set,
            // and returning true consumes that tap; getChildAdapterPosition can return NO_POSITION
            // for a child that is not bound.
            if(childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
                return true;
            }
            return false;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {}
    }
}
