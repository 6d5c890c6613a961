/*
 * Button callback for a MaterialDialog: when a button is pressed it hands the stored option and
 * both NumberPickers, together with the dialog and the button pressed, to
 * PreviewScreenOption.onCountPicked; the pickers are always the two given when the listener was
 * built.
 */
package org.lansaza.lib.editor.preview;

import android.widget.NumberPicker;

public final class PreviewScreenSelectionListener implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    public final PreviewScreenOption option;
    public final NumberPicker pickerX;
    public final NumberPicker pickerY;

    public PreviewScreenSelectionListener(PreviewScreenOption option, NumberPicker pickerX, NumberPicker pickerY) {
        this.option = option;
        this.pickerX = pickerX;
        this.pickerY = pickerY;
    }

    @Override
    public final void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        PreviewScreenOption.onCountPicked(this.option, this.pickerX, this.pickerY, dialog, which);
    }
}
