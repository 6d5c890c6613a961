package org.lansaza.lib.render.view;

import android.graphics.Canvas;

import org.lansaza.lib.KContext;
import org.lansaza.lib.content.request.BitmapRequest;

/**
 * The view at the top of a preset: its background and every module view below it.
 */
public class RootLayerView extends FilteredRenderView {

    /**
     * @param backgroundElsewhere true when the background is drawn by another renderer, so this
     *                            view draws only the modules unless asked to render everything
     */
    public RootLayerView(KContext context, boolean backgroundElsewhere) {
        super(context, backgroundElsewhere);
    }

    public boolean needsLayout() {
        return isMeasured();
    }

    /**
     * Draws the background and all modules, as for a snapshot.
     */
    public void renderTo(Canvas canvas) {
        drawWithBackground(canvas);
    }

    public void setBitmapRequests(BitmapRequest background, BitmapRequest mask) {
        setContentRequests(background, mask);
    }

    public void onUniqueBitmapRequested() {
        enableSaveLayer();
    }
}
