/*
 * Shows the preview aspect ratio stored in EditorPrefs as a toggle option. It reads as checked
 * whenever the stored ratio is not DEFAULT and appends the ratio label to its own text. Toggling
 * opens a single-choice dialog instead of flipping a state. A pick, routed through
 * PreviewRatioSelectionListener to onItemSelected, saves the enum name, asks the callbacks to
 * refresh the preview, and then calls onCheckedChanged.
 */
package org.lansaza.lib.editor.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.lansaza.lib.EditorPrefs;
import org.lansaza.lib.options.PreviewRatio;
import org.lansaza.lib.utils.EnumUtils;

public class PreviewRatioOption extends PreviewToggleOption {

    private PreviewCallbacks optionsCallbacks;

    public PreviewRatioOption(Context context) {
        super(context);
    }

    public PreviewRatioOption(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewRatioOption(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    static public boolean onItemSelected(PreviewRatioOption view, String[] result, com.afollestad.materialdialogs.MaterialDialog dialog, View itemView, int which, CharSequence text) {
        return view.applySelection(result, dialog, itemView, which, text);
    }

    private boolean applySelection(String[] result, com.afollestad.materialdialogs.MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // Saved before the refresh, so the preview and getText both read the new ratio.
        EditorPrefs.getInstance(getContext()).setPreviewRatio(result[which]);
        if (optionsCallbacks != null) {
            optionsCallbacks.onPreviewRefresh();
        }
        onCheckedChanged();
        // This result is returned through onItemSelected to the dialog's single-choice callback.
        return true;
    }

    private PreviewRatio getCurrentValue() {
        return EditorPrefs.getInstance(getContext()).getPreviewRatio();
    }

    @Override
    public String getText() {
        return super.getText() + " " + getCurrentValue().label(getContext());
    }

    @Override
    public boolean isChecked() {
        // Checked state comes from the stored preference, not from a field of this view.
        return getCurrentValue() != PreviewRatio.DEFAULT;
    }

    @Override
    protected void toggle() {
        String[] keys = EnumUtils.getEnumNames(PreviewRatio.class.getName());
        String[] values = EnumUtils.getEnumLabels(getContext(), PreviewRatio.class.getName());

        new com.afollestad.materialdialogs.MaterialDialog.Builder(getContext())
                .items(values)
                .itemsCallbackSingleChoice(getCurrentValue().ordinal(), new PreviewRatioSelectionListener(this, keys))
                .show();
    }

    protected void setOptionsCallbacks(PreviewCallbacks callbacks) {
        this.optionsCallbacks = callbacks;
    }
}
