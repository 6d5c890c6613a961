package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import java.util.List;

import org.lansaza.lib.editor.preference.SeekBarPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.RequestCodes;

/**
 * Preference item that shows a {@link SeekBarPreference} to allow interactive selection of an
 * Integer value within a specified range with the use of a slider.
 */
public class SliderPrefItem extends PrefItem<SliderPrefItem, SeekBarPreference> {

    /**
     * Type id taken from RequestCodes.nextCode() once, when the class loads.
     */
    private static final int TYPE_SLIDER = RequestCodes.nextCode();

    /**
     * Until setMinValue/setMaxValue are called, the range is the full int range.
     */
    private int minValue = Integer.MIN_VALUE;
    private int maxValue = Integer.MAX_VALUE;

    public SliderPrefItem(@NonNull BaseRListPrefFragment fragment,
                          @NonNull String key) {
        super(fragment, key);
        // Shown and highlighted by default.
        setHighlighted(true);
        setVisible(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void bindExtras(PrefViewHolder preferenceViewHolder, List<Object> list) {
        // Cast holds because createPreferenceView() returns a SeekBarPreference; the range is
        // reapplied on every full bind.
        SeekBarPreference preference = (SeekBarPreference) preferenceViewHolder.getPreference();
        preference
                .setMin(minValue)
                .setMax(maxValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @NonNull
    public SeekBarPreference createPreferenceView() {
        return newPrefBuilder().createSeekBarPreference(getKey());
    }

    /**
     * Sets the maximum range allowed for the Integer value
     */
    public SliderPrefItem setMaxValue(int value) {
        this.maxValue = value;
        return this;
    }

    /**
     * Sets the minimum range allowed for the Integer value
     */
    public SliderPrefItem setMinValue(int value) {
        this.minValue = value;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getType() {
        return TYPE_SLIDER;
    }
}
