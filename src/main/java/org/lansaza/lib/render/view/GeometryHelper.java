package org.lansaza.lib.render.view;

import android.graphics.PointF;

/**
 * Small geometry helpers for the path builders.
 */
final class GeometryHelper {
    private GeometryHelper() {
    }

    /**
     * Sets out to the point at radius from (cx, cy) in the direction of degrees, 0 pointing right
     * and angles growing clockwise as on a canvas.
     */
    static void setPolarPoint(PointF out, float cx, float cy, float radius, float degrees) {
        double radians = Math.toRadians(degrees);
        out.set(cx + (float) (radius * Math.cos(radians)), cy + (float) (radius * Math.sin(radians)));
    }
}
