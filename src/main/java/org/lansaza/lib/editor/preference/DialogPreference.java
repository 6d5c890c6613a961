/*
 * Displays a setting's stored string, optionally reformatted, and opens a caller-chosen editor
 * dialog when acted on. The dialog class and the formatter are both set through chained setters
 * after construction, and neither has a default.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.dialogs.BaseEditorDialogFragment;
import org.lansaza.lib.editor.settings.BasePrefFragment;

@SuppressLint("ViewConstructor")
public final class DialogPreference extends BasePreference<DialogPreference> implements View.OnClickListener {

    private TextView valueView;
    /**
     * Stays null until setDialogClass is called, and while it is null onAction does nothing.
     */
    private Class<? extends BaseEditorDialogFragment> dialogClass;
    private ValueFormatter formatter;

    public DialogPreference(@NonNull BasePrefFragment fragment, @NonNull String key) {
        super(fragment, key);

        this.valueView = (TextView) findViewById(R.id.value);
    }

    public DialogPreference setDialogClass(Class<? extends BaseEditorDialogFragment> dialogClass) {
        this.dialogClass = dialogClass;
        return this;
    }

    public DialogPreference setFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
        return this;
    }

    @Override
    protected CharSequence getDisplayValue() {
        // Without a formatter the raw stored string is shown; with one, the formatter receives
        // that same string and its result is shown instead.
        if (formatter != null) {
            return formatter.format(getStringValue());
        } else {
            return getStringValue();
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
    protected void onAction(int clickCount) {
        if (dialogClass != null) {
            createEditorBuilder(dialogClass)
                    .show();
        }
    }

    @Override
    protected boolean isInlineEditable() {
        // Reports false, so this setting is not offered for inline editing and changes go through
        // the dialog.
        return false;
    }

    /**
     * Turns the stored string into the text shown in the value view.
     */
    public interface ValueFormatter {
        String format(String value);
    }
}
