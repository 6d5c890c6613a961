/*
 * Relays a single-choice pick from a MaterialDialog, with the stored option and values array, to
 * PreviewRatioOption.onItemSelected and returns that handler's boolean to the dialog unchanged.
 */
package org.lansaza.lib.editor.preview;

import android.view.View;

public final class PreviewRatioSelectionListener implements com.afollestad.materialdialogs.MaterialDialog.ListCallbackSingleChoice {
    public final PreviewRatioOption option;
    public final String[] values;

    public PreviewRatioSelectionListener(PreviewRatioOption option, String[] values) {
        this.option = option;
        this.values = values;
    }

    @Override
    public final boolean onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, View view, int position, CharSequence text) {
        return PreviewRatioOption.onItemSelected(this.option, this.values, dialog, view, position, text);
    }
}
