/*
 * Runnable that applies HorizontalChipGroup.applyScroll to one captured HorizontalScrollView when
 * it runs.
 */
package org.lansaza.lib.widget;

import android.widget.HorizontalScrollView;

public final class HorizontalScrollRunnable implements Runnable {
    public final HorizontalScrollView scrollView;

    public HorizontalScrollRunnable(HorizontalScrollView horizontalScrollView) {
        this.scrollView = horizontalScrollView;
    }

    @Override
    public final void run() {
        HorizontalChipGroup.applyScroll(this.scrollView);
    }
}
