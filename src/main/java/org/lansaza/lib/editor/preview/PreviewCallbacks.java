/*
 * Callbacks PreviewFragment implements and hands to the preview and the options bar; each carries
 * one change (background, toggle, screen offset, refresh, size) to save or apply.
 */
package org.lansaza.lib.editor.preview;

import androidx.annotation.NonNull;
public interface PreviewCallbacks {
    void onPreviewBgChanged(@NonNull String newPreviewBg);

    void onPreviewOptionToggled(String optionKey, boolean selected, String feedback);

    void onPreviewOffsetChanged(int lastXOffset, int lastYOffset);

    void onPreviewRefresh();

    void onPreviewSizeChanged(int width, int height);
}
