/*
 * Shows a text value and opens an expression editor to change it. By default the shown text is the
 * stored value evaluated as an ExpressionTemplate, with any constants bundle loaded as template
 * variables. Password mode masks it, and raw mode shows it as stored. setRaw, setPassword and
 * setBbcode do not redraw, so they should be called before the value is shown. The constants and
 * bbcode flag are also passed on to the editor.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.EditorFragmentBuilder;
import org.lansaza.lib.editor.expression.ExpressionEditorFragment;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.parser.ExpressionTemplate;

/**
 * Preference to get user input
 */
@SuppressLint("ViewConstructor")
public final class TextPreference extends BasePreference<TextPreference> implements View.OnClickListener {
    @NonNull
    private TextView valueView;

    private boolean raw = false;
    private boolean password = false;
    private boolean bbcode = false;
    @Nullable
    private Bundle constants;
    @Nullable
    private ExpressionTemplate parser;

    public TextPreference(@NonNull BasePrefFragment prefFragment, @NonNull String key) {
        super(prefFragment, key);
        // The template is created against this preference's context so expressions can be
        // evaluated for display.
        parser = new ExpressionTemplate(getKContext());
        valueView = findViewById(R.id.value);
    }

    @Override
    protected boolean supportsFormula() {
        return true;
    }

    /**
     * Each bundle entry becomes a template variable of the same name. The bundle is also kept so
     * onAction can pass it to the editor.
     */
    public TextPreference setConstants(@Nullable Bundle constants) {
        this.constants = constants;
        if (constants != null) {
            for (String key : constants.keySet()) {
                parser.setVariable(key, constants.get(key));
            }
        }
        return this;
    }

    public TextPreference setRaw(boolean raw) {
        this.raw = raw;
        return this;
    }

    public TextPreference setPassword(boolean password) {
        this.password = password;
        return this;
    }

    public TextPreference setBbcode(boolean bbcode) {
        this.bbcode = bbcode;
        return this;
    }

    @Override
    protected CharSequence getDisplayValue() {
        String value = getStringValue();
        // A null or empty value always shows as empty, even in password mode.
        if ((value != null) && (value.length() > 0)) {
            if (password) {
                // The mask is five asterisks whatever the real length, so the length is not shown.
                return "*****";
            }
            else if (!raw && parser != null) {
                // Evaluates the stored text as a template for display only; the stored value
                // itself is unchanged.
                parser.setTemplate(value);
                value = parser.evaluate();
            }
            return value;
        } else {
            return "";
        }
    }

    @Override
    public void invalidate() {
        if (valueView != null) {
            valueView.setText(getDisplayValue());
        }
        super.invalidate();
    }

    @Override
    protected void onAction(int actionId) {
        EditorFragmentBuilder builder = createEditorBuilder(ExpressionEditorFragment.class);
        if (constants != null) {
            builder.putBundle("constants", constants);
        }
        if (bbcode) {
            // The editor gets bbcode as the string "1" when the flag is on; otherwise the key is
            // left out.
            builder.putString("bbcode", "1");
        }
        builder.preview().show();
    }

    @Override
    protected void applyGlobalType() {
        showGlobalDialog(GlobalType.TEXT);
    }
}
