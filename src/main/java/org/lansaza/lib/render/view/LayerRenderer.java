package org.lansaza.lib.render.view;

import android.graphics.Canvas;

/**
 * Draws a layer on a canvas.
 */
public interface LayerRenderer {

    /**
     * Draw on specified canvas.
     *
     * @param canvas  Android canvas
     * @param parent  the view hosting the layer
     * @param objectTransform the transform state to use when drawing
     */
    void drawLayer(Canvas canvas, FilteredRenderView parent, TransformState objectTransform);

    boolean needsOffscreen();

    boolean isTransformed();
}
