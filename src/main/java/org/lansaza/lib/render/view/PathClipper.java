/*
 * Carries a mask shape from a ShapeView to the views drawn after it: the mask writes its clip into
 * clipPath along with a count, and each later non-mask view is clipped to that path until the
 * count runs out.
 */
package org.lansaza.lib.render.view;

import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;

import org.lansaza.lib.AppLog;

class PathClipper {
    private static final String LOG_TAG = AppLog.tagFor(PathClipper.class);

    private final Path clipPath;

    private int clipCount;

    protected PathClipper() {
        clipCount = -1;
        clipPath = new Path();
    }

    protected boolean applyClip(Canvas canvas, View view, TransformState transformState) {
        if (view instanceof ShapeView) {
            int pathCount = ((ShapeView) view).applyMaskClip(transformState != null ? transformState.getMatrix() : null, clipPath);
            if (pathCount > 0) {
                this.clipCount = pathCount;
                return true;
            }
        }
        // With count 2, the next two calls clip and the third resets the path.
        if (clipCount >= 0 && !this.clipPath.isEmpty()) {
            clipCount--;
            if (clipCount >= 0) {
                canvas.clipPath(this.clipPath);
            } else {
                this.clipPath.reset();
            }
        }
        return false;
    }

    protected void reset() {
        clipCount = -1;
    }
}
