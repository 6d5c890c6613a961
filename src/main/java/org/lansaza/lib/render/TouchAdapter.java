package org.lansaza.lib.render;

import androidx.annotation.NonNull;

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
    boolean onTouchDown(@NonNull TouchEvent ev);

    /**
     * Callback for a touch up action event
     *
     * @param ev The {@link TouchEvent} triggering the callback
     * @return `true` if the touch event was consumed
     */
    boolean onTouchUp(@NonNull TouchEvent ev);

    /**
     * Asked before an event runs its action.
     *
     * @param ev The {@link TouchEvent} about to be dispatched
     * @return `false` to drop the event
     */
    boolean shouldDispatch(@NonNull TouchEvent ev);

    /**
     * Lets the adapter run the event itself.
     *
     * @param ev The {@link TouchEvent} being dispatched
     * @return `true` if the adapter handled it, so the built-in action is skipped
     */
    boolean onDispatch(@NonNull TouchEvent ev);
}
