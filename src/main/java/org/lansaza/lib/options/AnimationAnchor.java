/*
 * Resolves an animation anchor point in pixels, either on the view's own box (MODULE_*) or on the
 * screen (SCREEN_*). getAnchor measures the view and passes the measured box to translateWidth and
 * translateHeight, which return the x and y of the chosen anchor. It uses the padded content area,
 * or a Rotatable's bounds when rotation counts, and writes the result into the caller's Point.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;

import org.lansaza.lib.KContext;
import org.lansaza.lib.render.view.Rotatable;
import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

public enum AnimationAnchor implements LabelProvider {
    MODULE_CENTER,
    MODULE_LEFT,
    MODULE_RIGHT,
    MODULE_TOP,
    MODULE_TOP_LEFT,
    MODULE_TOP_RIGHT,
    MODULE_BOTTOM,
    MODULE_BOTTOM_LEFT,
    MODULE_BOTTOM_RIGHT,
    SCREEN_CENTER,
    SCREEN_LEFT,
    SCREEN_RIGHT,
    SCREEN_TOP,
    SCREEN_TOP_LEFT,
    SCREEN_TOP_RIGHT,
    SCREEN_BOTTOM,
    SCREEN_BOTTOM_LEFT,
    SCREEN_BOTTOM_RIGHT;

    /**
     * Writes into out instead of returning a new Point; the RenderState gives the screen size that
     * SCREEN_* anchors use.
     */
    public void getAnchor(KContext.RenderState state, @NonNull View view, @NonNull Point out, boolean ignoreRotation) {
        if (ignoreRotation || !(view instanceof Rotatable)) {
            // Content box in parent coordinates: left 10, paddingLeft 4, width 100 and
            // paddingRight 6 give x1 = 14 and w = 90, so MODULE_CENTER yields x = 14 + 45 = 59.
            int x1 = view.getLeft() + view.getPaddingLeft();
            int y1 = view.getTop() + view.getPaddingTop();
            int w = (view.getWidth() - view.getPaddingLeft()) - view.getPaddingRight();
            int h = (view.getHeight() - view.getPaddingTop()) - view.getPaddingBottom();
            out.set(translateWidth(state.getWidth(), x1, w), translateHeight(state.getHeight(), y1, h));
            return;
        }
        // When rotation counts, the rotated bounds from the view's rotation helper replace the
        // layout box; the float edges and sizes are truncated to int.
        RectF rect = ((Rotatable) view).getRotationHelper().getBounds();
        out.set(translateWidth(state.getWidth(), (int) rect.left, (int) rect.width()), translateHeight(state.getHeight(), (int) rect.top, (int) rect.height()));
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }

    /**
     * Returns a y coordinate. MODULE_LEFT and MODULE_RIGHT sit at mid-height. SCREEN_TOP and its
     * two corners reach default and return 0, the top edge of the screen.
     */
    public int translateHeight(int screenHeight, int top, int height) {
        switch (this) {
            case MODULE_CENTER:
                return top + (height / 2);
            case MODULE_LEFT:
                return top + (height / 2);
            case MODULE_RIGHT:
                return top + (height / 2);
            case MODULE_BOTTOM:
                // Falls through into the return below, so MODULE_BOTTOM returns top + height, like
                // the bottom corners.
                top += height;
            case MODULE_TOP:
            case MODULE_TOP_LEFT:
            case MODULE_TOP_RIGHT:
                return top;
            case MODULE_BOTTOM_LEFT:
                return top + height;
            case MODULE_BOTTOM_RIGHT:
                return top + height;
            case SCREEN_CENTER:
            case SCREEN_LEFT:
            case SCREEN_RIGHT:
                // Screen anchors ignore the view: the middle row is half the screen height, e.g.
                // 960 for a height of 1920.
                return screenHeight / 2;
            case SCREEN_BOTTOM:
            case SCREEN_BOTTOM_LEFT:
            case SCREEN_BOTTOM_RIGHT:
                return screenHeight;
            default:
                return 0;
        }
    }

    /**
     * Returns an x coordinate. SCREEN_LEFT and the two left screen corners reach default and
     * return 0, the left edge of the screen.
     */
    public int translateWidth(int screenWidth, int left, int width) {
        switch (this) {
            case MODULE_CENTER:
                return left + (width / 2);
            case MODULE_RIGHT:
                // Falls through into the return below, so MODULE_RIGHT returns left + width.
                left += width;
            case MODULE_LEFT:
            case MODULE_TOP_LEFT:
            case MODULE_BOTTOM_LEFT:
                return left;
            case MODULE_TOP:
                return left + (width / 2);
            case MODULE_TOP_RIGHT:
                return left + width;
            case MODULE_BOTTOM:
                return left + (width / 2);
            case MODULE_BOTTOM_RIGHT:
                return left + width;
            case SCREEN_CENTER:
                return screenWidth / 2;
            case SCREEN_TOP:
                // Falls through after halving, so SCREEN_TOP returns the horizontal middle, the
                // same as SCREEN_BOTTOM below.
                screenWidth /= 2;
            case SCREEN_RIGHT:
            case SCREEN_TOP_RIGHT:
            case SCREEN_BOTTOM_RIGHT:
                return screenWidth;
            case SCREEN_BOTTOM:
                return screenWidth / 2;
            default:
                return 0;
        }
    }
}
