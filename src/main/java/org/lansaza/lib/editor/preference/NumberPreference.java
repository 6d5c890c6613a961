/*
 * Provides a numeric stepper preference whose four buttons add or subtract 1 or fastStep, with
 * each result clamped to minValue..maxValue; tapping any other routed view opens a signed decimal
 * input dialog whose text parseInput turns into a float. Values live in the fragment as floats.
 * invalidate shows the value with one decimal and enables or disables the buttons at the bounds
 * before delegating to the base redraw.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.time.text.LocalizedText;

@SuppressLint("ViewConstructor")
public final class NumberPreference extends BasePreference<NumberPreference>
        implements android.view.View.OnClickListener {

    /**
     * The bounds default to the full int range, so stepping is effectively unbounded until setMin
     * or setMax is called.
     */
    private int minValue = Integer.MIN_VALUE;
    private int maxValue = Integer.MAX_VALUE;
    private int fastStep = 20;
    /**
     * This initializer runs only after the base constructor returns, so the lookup sees the
     * inflated layout; until then valueView is null and invalidate does nothing.
     */
    private TextView valueView = (TextView) findViewById(R.id.value);

    /**
     * The buttons use this as listener, and because onClick is final in the base, their taps pass
     * the locked, global and formula checks before reaching onAction.
     */
    public NumberPreference(@NonNull BasePrefFragment fragment, @NonNull String key) {
        super(fragment, key);
        findViewById(R.id.action_add).setOnClickListener(this);
        findViewById(R.id.action_remove).setOnClickListener(this);
        findViewById(R.id.action_fast_add).setOnClickListener(this);
        findViewById(R.id.action_fast_remove).setOnClickListener(this);
        setViewIcon(R.id.action_add, CommunityMaterial.Icon2.cmd_plus);
        setViewIcon(R.id.action_remove, CommunityMaterial.Icon2.cmd_minus);
        setViewIcon(R.id.action_fast_add, CommunityMaterial.Icon.cmd_fast_forward);
        setViewIcon(R.id.action_fast_remove, CommunityMaterial.Icon2.cmd_rewind);
    }

    /**
     * Static entry point that lets the dialog's input callback reach the private parseInput.
     */
    public static void dispatchInput(NumberPreference preference, MaterialDialog dialog, CharSequence input) {
        preference.parseInput(dialog, input);
    }

    /**
     * Float.parseFloat ignores locale, so input it rejects, such as "1,5", is parsed again with the
     * default locale's number format; input neither accepts is dropped. A parsed value is
     * stored without clamping to minValue/maxValue.
     */
    private void parseInput(MaterialDialog dialog, CharSequence input) {
        try {
            float newValue = Float.parseFloat(input.toString());
            setValue(newValue);
        } catch (NumberFormatException e) {
            Number number = LocalizedText.parseNumber(input.toString());
            if (number != null) {
                setValue(number.floatValue());
            }
            // Otherwise input that is not a number is ignored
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
     * The stored value is not re-clamped when the bounds change; only the button states are
     * refreshed.
     */
    public final NumberPreference setMax(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
        return this;
    }

    public final NumberPreference setMin(int minValue) {
        this.minValue = minValue;
        invalidate();
        return this;
    }

    public final NumberPreference setFastStep(int value) {
        this.fastStep = value;
        invalidate();
        return this;
    }

    @Override
    protected View createView(Context context) {
        return View.inflate(context, R.layout.kw_preference_number, null);
    }

    /**
     * The summary uses three decimals, while the inline value view shows one.
     */
    @Override
    protected CharSequence getDisplayValue() {
        return LocalizedText.formatDouble(getFloatValue(), 3);
    }

    /**
     * Hints the expected range, e.g. after setMin(0) and setMax(100) the tip is the localized
     * label followed by "0-100".
     */
    @Override
    protected String getFormulaTip() {
        return String.format("%s %d-%d",
                getResources().getString(R.string.editor_text_formula_return_progress),
                minValue, maxValue);
    }

    @Override
    protected int getValueGravity() {
        return Gravity.CENTER;
    }


    /**
     * Skipped entirely, base redraw included, while valueView is still null.
     */
    @Override
    public void invalidate() {
        if (valueView != null) {
            String valueStr = LocalizedText.formatDouble(getFloatValue(), 1);
            valueView.setText(valueStr);
            updateButtonStates();
            super.invalidate();
        }
    }

    /**
     * Enables each direction only while the value is strictly inside its bound, e.g. with maxValue
     * 100 and a value of 100 both add buttons are dimmed.
     */
    private void updateButtonStates() {
        float currentValue = getFloatValue();
        // Updates view status
        setViewEnabled(R.id.action_add, currentValue < maxValue);
        setViewEnabled(R.id.action_fast_add, currentValue < maxValue);
        setViewEnabled(R.id.action_remove, getFloatValue() > minValue);
        setViewEnabled(R.id.action_fast_remove, getFloatValue() > minValue);
    }

    /**
     * With maxValue 100, a value of 95 and the default fastStep of 20, fast add stores 100, not
     * 115.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onAction(int id) {
        if (id == R.id.action_add) {
            setValue(MathUtils.clampFloat(minValue, maxValue, getFloatValue() + 1));
        } else if (id == R.id.action_fast_add) {
            setValue(MathUtils.clampFloat(minValue, maxValue, getFloatValue() + fastStep));
        } else if (id == R.id.action_remove) {
            setValue(MathUtils.clampFloat(minValue, maxValue, getFloatValue() - 1));
        } else if (id == R.id.action_fast_remove) {
            setValue(MathUtils.clampFloat(minValue, maxValue, getFloatValue() - fastStep));
        } else {
            // Any other id, such as the value view or the summary row, opens a dialog prefilled
            // with the three-decimal value.
            String defValue = LocalizedText.formatDouble(getFloatValue(), 3);
            new MaterialDialog.Builder(getContext())
                    .title(getTitle())
                    .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED)
                    .input(defValue, defValue, new NumberPreferenceInputCallback(this)).show();
        }
        // Redraws even when no value was stored, which includes right after the dialog opens.
        invalidate();
    }

    /**
     * In global mode only NUMBER globals are offered.
     */
    @Override
    protected void applyGlobalType() {
        showGlobalDialog(GlobalType.NUMBER);
    }

}
