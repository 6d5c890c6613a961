/*
 * Relays a MaterialDialog list pick to the static PreviewBgOption.onItemSelected, adding the
 * option and values array this listener was built with and passing every dialog argument through
 * unchanged.
 */
package org.lansaza.lib.editor.preview;

import android.view.View;

public final class PreviewBgSelectionListener implements com.afollestad.materialdialogs.MaterialDialog.ListCallback {
    public final PreviewBgOption option;
    public final String[] values;

    public PreviewBgSelectionListener(PreviewBgOption option, String[] values) {
        this.option = option;
        this.values = values;
    }

    @Override
    public final void onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, View view, int position, CharSequence text) {
        PreviewBgOption.onItemSelected(this.option, this.values, dialog, view, position, text);
    }
}
