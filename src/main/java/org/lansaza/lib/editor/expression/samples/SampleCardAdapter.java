/*
 * RecyclerView adapter that shows an array of BaseSample objects as clickable cards. setSamples
 * replaces the whole array and redraws every row. A tap on a card travels from SampleCardHolder
 * through notifyItemClick and dispatchCardClick to the registered SampleCardListener, which
 * receives the sample at that position.
 */
package org.lansaza.lib.editor.expression.samples;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import org.lansaza.lib.R;
import org.lansaza.lib.utils.ThemeResources;

class SampleCardAdapter extends RecyclerView.Adapter<SampleCardAdapter.SampleCardHolder> {
    private SampleCardAdapter.SampleCardListener listener;
    /**
     * Starts empty so the list shows nothing until setSamples is called.
     */
    private BaseSample[] samples = new BaseSample[0];
    private final Context context;

    public SampleCardAdapter(Context context) {
        this.context = context;
    }

    public static class SampleCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView title;
        public final TextView desc;
        public final ImageView icon;
        private final SampleCardAdapter adapter;

        public SampleCardHolder(View itemView, SampleCardAdapter adapter) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);
            icon = itemView.findViewById(R.id.icon);

            this.adapter = adapter;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The holder keeps no sample of its own; it hands the current position to the adapter,
            // which looks up the sample.
            notifyItemClick(adapter, getAdapterPosition());
        }

    }

    static void notifyItemClick(SampleCardAdapter adapter, int position) {
        adapter.dispatchCardClick(position);
    }

    private void dispatchCardClick(int position) {
        // Clicks are ignored until a listener is set.
        if (listener != null) {
            listener.onCardClick(samples[position]);
        }
    }

    public int getItemLayout(int viewType) {
        return R.layout.kw_grid_list_item_horizontal;
    }

    @Override
    public void onBindViewHolder(SampleCardHolder holder, int position) {
        // The card background comes from a theme attribute resolved with the view's context, while
        // the icon uses the adapter's context.
        Context context = holder.itemView.getContext();
        ((CardView) holder.itemView).setCardBackgroundColor(ThemeResources.getThemeColor(context, R.attr.kustomSampleCardBackground));
        holder.title.setText(samples[position].getTitle());
        holder.desc.setText(samples[position].getSubtitle());
        holder.icon.setImageDrawable(samples[position].getIcon(this.context));
    }

    @Override
    public SampleCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(getItemLayout(viewType), parent, false);
        return new SampleCardHolder(itemView, this);
    }

    public void setListener(SampleCardAdapter.SampleCardListener listener) {
        this.listener = listener;
    }

    public void setSamples(BaseSample[] samples) {
        // The array is kept as given, not copied, so later changes by the caller show up on the
        // next bind.
        this.samples = samples;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return samples.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so the view type is always 0.
        return 0;
    }

    interface SampleCardListener {
        void onCardClick(BaseSample sample);
    }

}
