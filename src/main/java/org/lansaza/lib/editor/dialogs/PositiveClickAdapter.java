package org.lansaza.lib.editor.dialogs;

/**
 * Forwards the dialog's positive click to GlobalVarDialog.onPositiveClick, passing the target
 * given at construction.
 */
public final class PositiveClickAdapter implements com.afollestad.materialdialogs.g_2.n_2 {
    public final GlobalVarDialog target;

    public PositiveClickAdapter(GlobalVarDialog g) {
        this.target = g;
    }

    @Override
    public final void a(com.afollestad.materialdialogs.g_2 dialog, com.afollestad.materialdialogs.c_2 which) {
        GlobalVarDialog.onPositiveClick(this.target, dialog, which);
    }
}
