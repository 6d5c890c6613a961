/*
 * RecyclerView adapter that lists FormulaSample entries for one samples Uri, showing each
 * expression, its description and a preview produced by the listener's parseFormula. Only the
 * faves Uri makes the list editable, which shows a delete button on each row. Row events go from
 * SampleViewHolder through the static helpers to private adapter methods and then to
 * SampleActionListener. Taps and long presses report the sample, and a delete rebuilds the array
 * and reports the new list together with its Uri.
 */
package org.lansaza.lib.editor.expression.samples;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.util.LinkedList;
import java.util.List;

import org.lansaza.lib.R;
import org.lansaza.lib.utils.ThemeResources;

class SampleGridAdapter extends RecyclerView.Adapter<SampleGridAdapter.SampleViewHolder> {
    private SampleActionListener actionListener;
    /**
     * Fixed at construction from the Uri; true only for the faves Uri.
     */
    private final boolean editable;
    private FormulaSample[] samples = new FormulaSample[0];
    private final Uri uri;
    /**
     * Created on first use and shared by all rows.
     */
    private Drawable deleteIcon;
    private final Context context;

    public SampleGridAdapter(Context context, Uri uri) {
        this.uri = uri;
        this.context = context;
        this.editable = FormulaSample.isFavesUri(uri);
    }

    public static class SampleViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        public final TextView description;
        public final TextView format;
        public final TextView parsed;
        public final ImageView deleteButton;
        private final SampleGridAdapter adapter;

        public SampleViewHolder(View itemView, SampleGridAdapter adapter) {
            super(itemView);
            description = itemView.findViewById(R.id.description);
            format = itemView.findViewById(R.id.format);
            parsed = itemView.findViewById(R.id.parsed);
            deleteButton = itemView.findViewById(R.id.action_delete);
            // Decided once per holder at creation; non-editable lists remove the button from the
            // layout.
            if (canEditItems(adapter)) {
                deleteButton.setImageDrawable(getDeleteIcon(adapter));
            } else {
                deleteButton.setVisibility(View.GONE);
            }
            this.adapter = adapter;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The delete button and the row share this listener, so the view id tells them apart.
            if (v.getId() == R.id.action_delete) {
                removeItemAt(adapter, getAdapterPosition());
            } else {
                notifyItemAction(adapter, getAdapterPosition(), false);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            notifyItemAction(adapter, getAdapterPosition(), true);
            // Returning true consumes the long press so it does not also count as a tap.
            return true;
        }
    }

    static Drawable getDeleteIcon(SampleGridAdapter adapter) {
        return adapter.loadDeleteIcon();
    }

    private Drawable loadDeleteIcon() {
        if (deleteIcon == null) {
            deleteIcon = ThemeResources.INSTANCE.createIcon(CommunityMaterial.Icon.cmd_delete, context);
        }
        return deleteIcon;
    }

    static void removeItemAt(SampleGridAdapter adapter, int position) {
        adapter.removeSample(position);
    }

    /**
     * Copies every element except the one at position: for [a, b, c] and position 1 the new array
     * is [a, c], and a position outside the range copies all of them. The listener then gets the
     * new array, which setSamples has already installed.
     */
    private void removeSample(int position) {
        List<FormulaSample> sampleList = new LinkedList<>();
        for (int i = 0; i < samples.length; i++) {
            if (i != position) {
                sampleList.add(samples[i]);
            }
        }
        setSamples(sampleList.toArray(new FormulaSample[sampleList.size()]));
        if (actionListener != null)
            actionListener.onSamplesChanged(uri, samples);
    }

    static void notifyItemAction(SampleGridAdapter adapter, int position, boolean longPress) {
        adapter.onItemAction(position, longPress);
    }

    private void onItemAction(int position, boolean longPress) {
        if (actionListener != null)
            actionListener.onSampleAction(samples[position], longPress);
    }

    static boolean canEditItems(SampleGridAdapter adapter) {
        return adapter.isEditable();
    }

    private boolean isEditable() {
        return editable;
    }

    public FormulaSample[] getSamples() {
        return samples;
    }

    public int getItemLayout() {
        return R.layout.kw_grid_list_item_function_sample;
    }

    @Override
    public void onBindViewHolder(SampleViewHolder holder, int position) {
        holder.format.setText(samples[position].getExpression());
        holder.description.setText(samples[position].getDescription());
        holder.parsed.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Without a listener the preview is blanked, so a recycled row does not keep the previous
        // row's text.
        if (actionListener == null) {
            holder.parsed.setText("");
        } else {
            holder.parsed.setText(actionListener.parseFormula(samples[position].getExpression()));
        }
    }

    @Override
    public SampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(getItemLayout(), parent, false);
        return new SampleViewHolder(itemView, this);
    }

    public void setActionListener(SampleActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Replaces the array without copying and redraws every row.
     */
    public void setSamples(FormulaSample[] samples) {
        this.samples = samples;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return samples.length;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Callbacks from the grid: onSampleAction gets the sample and whether it was a long press,
     * onSamplesChanged gets the list after a deletion, and parseFormula renders the preview text
     * for an expression.
     */
    interface SampleActionListener {
        void onSampleAction(FormulaSample sample, boolean longPress);

        void onSamplesChanged(Uri uri, FormulaSample[] samples);

        CharSequence parseFormula(String formula);
    }

}
