/*
 * Compound view for choosing how a global switches. A spinner lists the modes, and only the timer
 * or formula field that fits the chosen mode is visible. Spinner positions map to GlobalSwitchMode
 * ordinals in both directions, so the array resource must list the modes in enum order. Callers
 * load state with setConfiguration and read it back through getMode, getTimer and getFormula.
 */
package org.lansaza.lib.editor.dialogs;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.lansaza.lib.R;
import org.lansaza.lib.options.GlobalSwitchMode;
import org.lansaza.lib.utils.MathUtils;

/**
 * View with a spinner picking the switch mode, showing the timer or formula field that goes with it
 */

public class GlobalVarSwitchModeView extends LinearLayout implements AdapterView.OnItemSelectedListener {

    public GlobalVarSwitchModeView(Context context) {
        this(context, null, 0);
    }

    public GlobalVarSwitchModeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates its layout into itself, applies an optional title from XML attributes, then wires
     * the spinner. The title is replaced only when the attribute is non-empty.
     */
    public GlobalVarSwitchModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.kw_dialog_global_switch_mode, this);

        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GlobalVarSwitchModeView, 0, 0);
            try {
                String titleText = typedArray.getString(R.styleable.GlobalVarSwitchModeView_text);
                if (!TextUtils.isEmpty(titleText))
                    ((TextView) findViewById(R.id.auto_title)).setText(titleText);
            }
            finally {
                // Recycling in finally releases the styled attributes even if reading the title
                // throws.
                typedArray.recycle();
            }
        }

        Spinner spinner = (Spinner) findViewById(R.id.auto_spinner);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.global_add_auto_modes, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinner.setAdapter(adapter);
        // Each selection change toggles field visibility through onItemSelected.
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * After filling the fields and selecting the mode, this calls onItemSelected directly so
     * visibility matches the mode at once, without waiting for the spinner's callback.
     */
    public void setConfiguration(GlobalSwitchMode mode, int timer, String formula) {
        ((EditText) findViewById(R.id.auto_timer_value)).setText(Integer.toString(timer));
        ((EditText) findViewById(R.id.auto_formula_value)).setText(formula);
        ((Spinner) findViewById(R.id.auto_spinner)).setSelection(mode.ordinal());
        onItemSelected(null, null, mode.ordinal(), 0l);
    }

    public String getFormula() {
        return ((EditText) findViewById(R.id.auto_formula_value)).getEditableText().toString().trim();
    }

    public GlobalSwitchMode getMode() {
        // The selected position is used as an ordinal index, so position 1 gives values()[1].
        return GlobalSwitchMode.values()[((Spinner) findViewById(R.id.auto_spinner)).getSelectedItemPosition()];
    }

    public int getTimer() {
        // Blank or non-numeric text gives 0 through parseIntOr's default.
        return MathUtils.parseIntOr(((EditText) findViewById(R.id.auto_timer_value)).getEditableText().toString().trim(), 0);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // At most one field is visible: the timer for MANUAL_TIMER, the formula for
        // MANUAL_FORMULA, and neither for any other mode.
        findViewById(R.id.auto_timer).setVisibility((position == GlobalSwitchMode.MANUAL_TIMER.ordinal()) ? VISIBLE : GONE);
        findViewById(R.id.auto_formula).setVisibility((position == GlobalSwitchMode.MANUAL_FORMULA.ordinal()) ? VISIBLE : GONE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Only the timer field is hidden here; the formula field keeps its current visibility.
        findViewById(R.id.auto_timer).setVisibility(GONE);
    }
}
