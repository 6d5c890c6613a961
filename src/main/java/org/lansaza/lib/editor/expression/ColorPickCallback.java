/*
 * Forwards the positive-button click of the color picker dialog to
 * ExpressionToolbarButton.handleColorPicked. It carries the button and the picker view it was
 * built with, so the chosen color can be read once the dialog is confirmed.
 */
package org.lansaza.lib.editor.expression;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import net.margaritov.preference.colorpicker.ColorPickerDialogView;

public final  class ColorPickCallback implements MaterialDialog.SingleButtonCallback {
    public final ExpressionToolbarButton editor;
    public final ColorPickerDialogView colorView;
    public ColorPickCallback(ExpressionToolbarButton editor, ColorPickerDialogView colorView) {
        this.editor = editor;
        this.colorView = colorView;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        ExpressionToolbarButton.handleColorPicked(this.editor, this.colorView, dialog, which);
    }
}
