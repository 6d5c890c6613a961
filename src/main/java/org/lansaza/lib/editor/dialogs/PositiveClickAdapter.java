/*
 * Forwards a material dialog button press to GlobalVarDialog.onPositiveClick together with the
 * dialog given at construction. It passes the button on without checking which one fired.
 */
package org.lansaza.lib.editor.dialogs;

public final class PositiveClickAdapter implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    public final GlobalVarDialog target;

    public PositiveClickAdapter(GlobalVarDialog g) {
        this.target = g;
    }

    @Override
    public final void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        GlobalVarDialog.onPositiveClick(this.target, dialog, which);
    }
}
