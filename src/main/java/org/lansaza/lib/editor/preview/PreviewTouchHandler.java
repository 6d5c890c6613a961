/*
 * Implemented by PreviewFragment to handle preview touch events and option changes.
 */
package org.lansaza.lib.editor.preview;

import org.lansaza.lib.render.TouchEvent;

public interface PreviewTouchHandler {
    boolean onPreviewTouchEvent(TouchEvent event);
    void onPreviewOptionsChanged();
}
