/*
 * Dialog item listener that passes the tapped index, together with the globals array the dialog
 * was built from, to BasePreference.dispatchGlobalChoice, which stores that global for the
 * preference.
 */
package org.lansaza.lib.editor.preference;

import android.content.DialogInterface;

import org.lansaza.lib.render.GlobalVar;

public final class GlobalVarClickListener implements DialogInterface.OnClickListener {

    public final BasePreference preference;
    public final GlobalVar[] globalVars;

    public GlobalVarClickListener(final BasePreference basePreference, final GlobalVar[] globalVarArray) {
        this.preference = basePreference;
        this.globalVars = globalVarArray;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        BasePreference.dispatchGlobalChoice(this.preference, this.globalVars, dialogInterface, which);
    }
}
