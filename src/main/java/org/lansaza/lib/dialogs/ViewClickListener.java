/*
 * View click listener that passes the Function0 stored at construction, with the clicked view, to
 * RadioGroupLayout.onViewClick.
 */
package org.lansaza.lib.dialogs;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ViewClickListener implements View.OnClickListener {
    public final Function0 callback;

    public ViewClickListener(Function0 callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        RadioGroupLayout.onViewClick(callback, view);
    }
}
