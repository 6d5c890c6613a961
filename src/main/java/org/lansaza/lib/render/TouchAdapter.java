package org.lansaza.lib.render;

import androidx.annotation.O_2;

/**
 * Adapter for handling touch events on a {@link RenderModule}.
 */
public interface TouchAdapter {

    /**
     * Callback for a touch down action event
     *
     * @param ev The {@link TouchEvent} triggering the callback
     * @return `true` if the touch event was consumed
     */
    boolean onTouchDown(@O_2 TouchEvent ev);

    /**
     * Callback for a touch up action event
     *
     * @param ev The {@link TouchEvent} triggering the callback
     * @return `true` if the touch event was consumed
     */
    boolean onTouchUp(@O_2 TouchEvent ev);
}
