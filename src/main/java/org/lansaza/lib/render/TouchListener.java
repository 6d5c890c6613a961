package org.lansaza.lib.render;

import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.options.ScrollDirection;
import org.lansaza.lib.options.TouchType;
import org.lansaza.lib.render.view.FilteredRenderView;

/**
 * A Touch Listener that triggers a {@code TouchEvent} dispatch based on the properties
 * of the event.
 */
public class TouchListener {

    private static final String TAG = AppLog.tagFor(TouchListener.class);

    // The TouchEvent will use these object as scratchpad, create once and reuse
    private final RectF bounds = new RectF();
    private final Rect visibleBounds = new Rect();

    private final KContext context;

    /**
     * Null means each TouchEvent falls back to its default adapter.
     */
    private TouchAdapter adapter = null;
    private boolean enabled = true;

    public TouchListener(@NonNull KContext ctx) {
        this.context = ctx;
    }

    /**
     * Returns the touch events list for the specified point.
     *
     * @param x         the event x coordinate
     * @param y         the event y coordinate
     * @param touchType the type of touch
     * @return an array of the found events, or null if the touch type is not supported
     * or there is no root module
     */
    @Nullable
    private TouchEvent[] getTouchEvents(int x, int y, TouchType touchType) {
        // Touch types the current environment does not support yield null, so nothing is
        // dispatched.
        if (!AppUtils.getEnvType().getSupportedTouchTypes().contains(touchType)) {
            return null;
        }

        // The cast assumes the module returned for null is a RootLayerModule.
        RootLayerModule root = (RootLayerModule) context.getModule(null);
        if (root != null) {
            FilteredRenderView view = root.getRootView();
            return root.onTouch(bounds, visibleBounds, x, y, view, touchType);
        }

        return null;
    }

    /**
     * @param x     the start event x coordinate
     * @param y     the start event y coordinate
     * @param dx    the x axis displacement
     * @param dy    the y axis displacement
     * @param flags a {@link UpdateFlags} to be used for forcing a redraw using the result {@link UpdateFlags}
     * @return true if this scroll event triggered some actions.
     */
    public boolean handleScroll(int x, int y, int dx, int dy, UpdateFlags flags) {
        // Events are looked up even when disabled; enabled gates only scrolling, not handleTouch.
        TouchEvent[] events = getTouchEvents(x, y, TouchType.SCROLL_END);
        boolean touchResult = false;
        if (enabled && events != null && events.length > 0) {
            for (TouchEvent e : events) {
                if (e != null) {
                    // Dispatch only if the event is executing in the proper direction
                    ScrollDirection dir = e.getScrollDirection();
                    // The threshold is half the scroll distance and must be exceeded. With a
                    // distance of 100, dx 60 fires RIGHT, dx -60 fires LEFT, and exactly 50 fires
                    // nothing. Positive dy fires BOTTOM, negative dy fires TOP.
                    int th = context.getRenderState().getScrollDistance() / 2;
                    if ((dir == ScrollDirection.RIGHT && dx > th)
                            || (dir == ScrollDirection.LEFT && dx < -th)
                            || (dir == ScrollDirection.BOTTOM && dy > th)
                            || (dir == ScrollDirection.TOP && dy < -th)) {
                        // touchResult turns true once any event reports handled and is passed as
                        // recurse, so touch feedback runs only up to that event.
                        touchResult |= e.dispatch(flags, adapter, touchResult);
                    }
                }
            }
            return touchResult;
        }
        return false;
    }

    /**
     * Handle the fling/touch event calling
     * the registered callback for matching events.
     *
     * @param x     the start event x coordinate
     * @param y     the start event y coordinate
     * @param flags a {@link UpdateFlags} to be used for forcing a redraw using the result {@link UpdateFlags}
     * @return true if this fling event triggered some actions.
     */
    public boolean handleTouch(float x, float y, @NonNull TouchType type, UpdateFlags flags) {
        // Coordinates are truncated toward zero; for example, 10.9 becomes 10.
        TouchEvent[] events = getTouchEvents((int) x, (int) y, type);
        boolean touchResult = false;
        if (events != null && events.length > 0) {
            for (TouchEvent e : events) {
                if (e != null) {
                    touchResult |= e.dispatch(flags, adapter, touchResult);
                }
            }
            return touchResult;
        }
        return false;
    }

    /**
     * Sets a Listener which is called before executing any {@link TouchEvent} and that may
     * suppress that execution if it returns false.
     *
     * @param adapter a {@link TouchAdapter} instance
     * @return the current touch listener
     */
    public TouchListener setAdapter(@NonNull TouchAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    /**
     * Set if the touch listener handles scroll events.
     *
     * @param enabled true to enable, false otherwise
     * @return the current touch listener
     */
    public TouchListener setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
