/*
 * Runnable bound to one EditTextHelper that calls EditTextHelper.runDebounced on it when run.
 */
package org.lansaza.lib.widget;

public final class DebouncedRunnable implements Runnable {
    public final EditTextHelper helper;

    public DebouncedRunnable(EditTextHelper editTextHelper) {
        this.helper = editTextHelper;
    }

    @Override
    public final void run() {
        EditTextHelper.runDebounced(this.helper);
    }
}
