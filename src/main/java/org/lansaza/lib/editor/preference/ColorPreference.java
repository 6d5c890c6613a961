/*
 * Shows a stored color setting as its text value beside a filled swatch, and opens a color picker
 * dialog when acted on. The swatch routes its taps to this preference's own click handling.
 * invalidate repaints both views from the current value, and onAction hands the current color
 * string to the picker as its starting point.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.GlobalType;

@SuppressLint("ViewConstructor")
public final class ColorPreference extends BasePreference<ColorPreference> implements View.OnClickListener {

    private TextView valueView;
    private ImageView sampleView;

    public ColorPreference(@NonNull BasePrefFragment fragment, @NonNull String key) {
        super(fragment, key);

        this.valueView = (TextView) findViewById(R.id.value);
        this.sampleView = (ImageView) findViewById(R.id.sample);

        // Taps on the swatch reach the same click handling as the rest of the row.
        sampleView.setOnClickListener(this);

        setIcon(CommunityMaterial.Icon2.cmd_palette_advanced);
    }

    @Override
    protected View createView(Context context) {
        return View.inflate(context, R.layout.kw_preference_color, null);
    }

    @Override
    protected void applyGlobalType() {
        // Passes COLOR so the globals dialog is asked only for color-type globals.
        showGlobalDialog(GlobalType.COLOR);
    }

    @Override
    protected CharSequence getDisplayValue() {
        return getStringValue();
    }

    @Override
    public void invalidate() {
        // The view fields stay null until this constructor has assigned them, so an invalidate
        // that arrives earlier only runs the base refresh.
        if (valueView!=null && sampleView != null) {
            valueView.setText(getDisplayValue());
            // Color.BLACK is the default handed to getIntValue for the swatch.
            sampleView.setBackgroundColor(getIntValue(Color.BLACK));
        }
        super.invalidate();
    }

    @Override
    protected void onAction(int clickCount) {
        Bundle args = new Bundle();
        String color = getStringValue();
        // When there is no stored value the extra is left out, so the picker gets no starting
        // color.
        if (color != null) {
            args.putString("org.lansaza.extra.COLOR_PICKER_COLOR", color);
        }

        openEditor("org.lansaza.DIALOG_COLOR_PICKER", args);
    }

    @Override
    public boolean supportsFormula() {
        return true;
    }

    @Override
    protected String getFormulaTip() {
        return getResources().getString(R.string.editor_text_formula_return_color);
    }

    @Override
    public boolean isInlineEditable() {
        return true;
    }
}
