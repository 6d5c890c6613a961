/*
 * Click listener holding one DebouncedEditText; every click forwards it and the clicked view to
 * DebouncedEditText.handleClick.
 */
package org.lansaza.lib.widget;

import android.view.View;

public final class DebouncedClickListener implements View.OnClickListener {
    public final DebouncedEditText editText;

    public DebouncedClickListener(DebouncedEditText debouncedEditText) {
        this.editText = debouncedEditText;
    }

    @Override
    public final void onClick(View view) {
        DebouncedEditText.handleClick(this.editText, view);
    }
}
