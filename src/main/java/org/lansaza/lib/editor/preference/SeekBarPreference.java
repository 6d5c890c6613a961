/*
 * Edits a number with a seek bar, plus and minus buttons, and a numeric input dialog. The bar's
 * range is mapped from the preference's minimum and maximum, so bar progress 0 stands for
 * minValue. invalidate rebuilds the bar and label from the stored float and detaches the change
 * listener while doing so. Bar moves made by the user are stored as progress plus minValue. Text
 * typed in the dialog is parsed as a plain float first, then with the locale's number format.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.utils.ThemeResources;
import org.lansaza.time.text.LocalizedText;

@SuppressLint("ViewConstructor")
public final class SeekBarPreference extends BasePreference<SeekBarPreference> implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    @Nullable
    private SeekBar seekBar;
    /**
     * The limits default to the full int range until setMin and setMax narrow them.
     */
    private int minValue = Integer.MIN_VALUE;
    private int maxValue = Integer.MAX_VALUE;
    /**
     * When true, drag changes only update the label and the value is stored on release; when
     * false, each user change is stored at once.
     */
    private boolean tracking = false;

    @Nullable
    private TextView valueView;

    public SeekBarPreference(@NonNull BasePrefFragment prefFragment, @NonNull String key) {
        super(prefFragment, key);

        valueView = findViewById(R.id.value);
        seekBar = findViewById(R.id.seekbar);
        // Both buttons route to this view's click handling; onAction is then expected to get their
        // ids to step the value.
        findViewById(R.id.action_add).setOnClickListener(this);
        findViewById(R.id.action_remove).setOnClickListener(this);
        ((ImageView)findViewById(R.id.action_add)).setImageDrawable(ThemeResources.INSTANCE.createIcon(CommunityMaterial.Icon2.cmd_plus, getContext()));
        ((ImageView)findViewById(R.id.action_remove)).setImageDrawable(ThemeResources.INSTANCE.createIcon(CommunityMaterial.Icon2.cmd_minus, getContext()));
    }

    public static void handleInput(SeekBarPreference preference, MaterialDialog dialog, CharSequence input) {
        preference.applyInput(dialog, input);
    }

    private void applyInput(MaterialDialog dialog, CharSequence input) {
        try {
            setValue(Float.parseFloat(input.toString()));
        } catch (NumberFormatException ignore) {
            // The dialog shows the value in the default locale, so "1,5" is parsed again with
            // that locale's number format, without grouping; invalid numbers are ignored
            Number number = LocalizedText.parseNumber(input.toString());
            if (number != null) {
                setValue(number.floatValue());
            }
        }
    }

    @Override
    public boolean isInlineEditable() {
        return true;
    }

    @Override
    public boolean supportsFormula() {
        return true;
    }

    /**
     * Each limit setter redraws so the bar's range and position follow the new bounds.
     */
    public SeekBarPreference setMax(int max) {
        this.maxValue = max;
        invalidate();
        return this;
    }

    public SeekBarPreference setMin(int min) {
        this.minValue = min;
        invalidate();
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected View createView(Context context) {
        return inflate(context, R.layout.kw_preference_seekbar, null);
    }

    @Override
    protected CharSequence getDisplayValue() {
        // Three decimals here, while invalidate writes the label with one decimal.
        return LocalizedText.formatDouble(getFloatValue(), 3);
    }

    @Override
    protected String getFormulaTip() {
        final Resources res = getResources();
        // Produces the localized prefix followed by the range, for example "<prefix> 0-100" for
        // min 0 and max 100.
        return String.format("%s %d-%d", res.getString(R.string.editor_text_formula_return_progress), minValue, maxValue);
    }

    @Override
    protected int getValueGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void onAction(int actionId) {
        if (actionId == R.id.action_add && seekBar != null) {
            // Steps by exactly 1 and clamps to the limit. For value 9.5 with max 10, min(10, 10.5)
            // stores 10.
            setValue(Math.min(maxValue, getFloatValue() + 1));
            return;
        }
        if (actionId == R.id.action_remove && seekBar != null) {
            setValue(Math.max(minValue, getFloatValue() - 1));
            return;
        }
        // Any other action opens a decimal number dialog prefilled with the current value to three
        // decimals.
        final String currentValue = LocalizedText.formatDouble(getFloatValue(), 3);
        new MaterialDialog.Builder(getContext())
                .title(getTitle())
                .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .input(currentValue, currentValue, new PreferenceInputCallback(this))
                .show();
    }

    @Override
    public void invalidate() {
        if (valueView != null) {
            valueView.setText(LocalizedText.formatDouble(getFloatValue(), 1));
        }

        if (seekBar != null) {
            // The listener is detached so setting the range and progress here does not call back
            // into onProgressChanged.
            seekBar.setOnSeekBarChangeListener(null);
            // The range is computed in long because max minus min can overflow int. With the
            // default limits it is 4294967295, capped to Integer.MAX_VALUE.
            seekBar.setMax((int) Math.min(Integer.MAX_VALUE, (long) maxValue - minValue));
            // The stored float is truncated to int, shifted by minValue and clamped to 0 and up.
            // For value 7.8 with min 2, progress is 7 - 2 = 5.
            seekBar.setProgress((int) Math.max(0, Math.min(Integer.MAX_VALUE, (long) (int) getFloatValue() - minValue)));
            seekBar.setOnSeekBarChangeListener(this);
        }

        super.invalidate();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is relative to minValue, so progress 5 with min 10 is value 15.
        int value = progress + minValue;
        if (fromUser && !tracking) {
            setValue(value);
        } else if (valueView != null) {
            valueView.setText(LocalizedText.formatDouble(value, 1));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Nothing to do
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Stores the final position only in tracking mode; otherwise onProgressChanged has already
        // stored each step.
        if (tracking) {
            setValue(seekBar.getProgress() + minValue);
        }
    }

    @Override
    protected void applyGlobalType() {
        showGlobalDialog(GlobalType.NUMBER);
    }
}
