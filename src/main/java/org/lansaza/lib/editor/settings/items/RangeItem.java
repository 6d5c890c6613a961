/*
 * Describes a highlighted, visible numeric settings row. Chaining setters store a minimum, a
 * maximum and a fast step, and bindExtras applies all three to the number preference.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import java.util.List;

import org.lansaza.lib.editor.preference.NumberPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.RequestCodes;

public class RangeItem extends PrefItem<RangeItem, NumberPreference> {

    private static final int viewType = RequestCodes.nextId();
    /**
     * The defaults span the whole int range, so an item that never calls setMinValue or
     * setMaxValue is effectively unbounded.
     */
    private int minValue = Integer.MIN_VALUE;
    private int maxValue = Integer.MAX_VALUE;
    /**
     * A fast step of 20 unless setStepValue changes it.
     */
    private int stepValue = 20;

    public RangeItem(@NonNull BaseRListPrefFragment fragment, @NonNull String key) {
        super(fragment, key);
        setVisible(true);
        setHighlighted(true);
    }

    /**
     * The limits are applied here rather than when the view is created, so values set later still
     * reach the preference.
     */
    @Override
    protected void bindExtras(PrefViewHolder holder, List<Object> payloads) {
        ((NumberPreference) holder.getPreference())
                .setMin(minValue)
                .setMax(maxValue)
                .setFastStep(stepValue);
    }

    @Override
    @NonNull
    public NumberPreference createPreferenceView() {
        return newPrefBuilder().createNumberPreference(getKey());
    }

    public RangeItem setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public RangeItem setMinValue(int minValue) {
        this.minValue = minValue;
        return this;
    }

    public RangeItem setStepValue(int stepValue) {
        this.stepValue = stepValue;
        return this;
    }

    @Override
    public int getType() {
        return viewType;
    }

}
