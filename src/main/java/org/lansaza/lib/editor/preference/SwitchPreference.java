/*
 * Shows an on/off value as a switch and a text label, storing it as the number 1 or 0. Any stored
 * value above zero counts as on. invalidate copies the value into both views with the switch
 * listener detached. A user flip of the switch, or a tap on the row, stores the new number.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.GlobalType;

@SuppressLint("ViewConstructor")
public final class SwitchPreference extends BasePreference<SwitchPreference> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView valueView;
    private Switch switchView;

    public SwitchPreference(@NonNull BasePrefFragment prefFragment, @NonNull String key) {
        super(prefFragment, key);
        valueView = findViewById(R.id.value);
        switchView = findViewById(R.id.switcher);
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
     * {@inheritDoc}
     */
    @Override
    protected View createView(Context context) {
        return inflate(context, R.layout.kw_preference_switch, null);
    }

    @Override
    protected CharSequence getDisplayValue() {
        // Zero and negative values both read as "Off".
        return getFloatValue() > 0 ? "On" : "Off";
    }

    @Override
    public void invalidate() {
        // The listener is removed while the switch is set from the value, so setChecked does not
        // fire onCheckedChanged and store the value again.
        switchView.setOnCheckedChangeListener(null);
        if (valueView != null && switchView != null) {
            valueView.setText(getDisplayValue());
            switchView.setChecked(getFloatValue() > 0);
        }
        super.invalidate();
        switchView.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onAction(int actionId) {
        // Toggles based on the current value: anything above zero becomes 0, otherwise 1.
        setValue(getFloatValue() > 0 ? 0 : 1);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setValue(isChecked ? 1 : 0);
        // The views are redrawn after storing, so the label follows the switch.
        invalidate();
    }

    @Override
    protected void applyGlobalType() {
        showGlobalDialog(GlobalType.SWITCH);
    }
}
