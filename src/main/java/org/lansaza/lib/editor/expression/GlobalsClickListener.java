/*
 * Forwards a tap in the globals dialog to ExpressionToolbarButton.handleGlobalSelected. The tapped
 * position indexes variableKeys, which holds each global's key in the order of the shown choices,
 * and that key is then looked up in globalsContext.
 */
package org.lansaza.lib.editor.expression;

import android.content.DialogInterface;

import java.util.ArrayList;

import org.lansaza.lib.render.GlobalsContext;

public final class GlobalsClickListener implements DialogInterface.OnClickListener {
    public final ExpressionToolbarButton editor;
    public final GlobalsContext globalsContext;
    public final ArrayList variableKeys;
    public GlobalsClickListener(ExpressionToolbarButton editor, GlobalsContext globalsContext, ArrayList variableKeys) {
        this.editor = editor;
        this.globalsContext = globalsContext;
        this.variableKeys = variableKeys;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ExpressionToolbarButton.handleGlobalSelected(this.editor, this.globalsContext, this.variableKeys, dialog, which);
    }
}
