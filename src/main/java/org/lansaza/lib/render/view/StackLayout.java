/*
 * Stacks child views in a LinearLayout and leaves a gap of margin pixels after every child except
 * the last. The gap is a bottom margin when the layout is vertical and a right margin when it is
 * horizontal. onViewAdded keeps this rule as children are appended, and setMargin and setStacking
 * reapply it to all children. Clipping is turned off, and measuring caps both axes at four times
 * the render state's max size, ignoring the parent's specs.
 */
package org.lansaza.lib.render.view;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.KContext;
import org.lansaza.lib.options.LayerStacking;

/**
 * Custom LinearLayout extension that allows to set a margin between stacked view
 */
public class StackLayout extends LinearLayout {

    private static final String TAG = AppLog.tagFor(StackLayout.class);

    private KContext kContext;
    /**
     * When true, and the drawing cache is off, dispatchDraw draws the children into an offscreen
     * layer rather than straight onto the canvas.
     */
    private boolean ownDrawingCanvas = false;
    private int margin = 0;

    public StackLayout(KContext kContext) {
        super(kContext.getApplicationContext());
        this.kContext = kContext;
        // Children may draw outside this layout's bounds and padding, because clipping is turned
        // off for both.
        setClipChildren(false);
        setClipToPadding(false);
    }

    private void layoutChildren() {
        int children = getChildCount();
        if (children == 0)
            return;
        // Every child before the last gets the gap. The last child is always reset to 0, so a
        // child that was last before keeps no stale gap.
        if (children > 1) {
            int i = 0;
            for (; i < children - 1; i++) {
                setChildMargin(getChildAt(i), margin);
            }
        }
        setChildMargin(getChildAt(children - 1), 0);
    }

    private void setChildMargin(View child, int margin) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // Children whose params are not MarginLayoutParams are left as they are.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) lp;
            // The margin on the other axis is zeroed, so switching orientation does not leave the
            // old gap behind.
            mp.bottomMargin = getOrientation() == VERTICAL ? margin : 0;
            mp.rightMargin = getOrientation() == HORIZONTAL ? margin : 0;
            child.setLayoutParams(mp);
        }
    }

    @Override
    public void dispatchDraw(@NonNull Canvas canvas) {
        // saveLayer gives the children a separate buffer that is composited when restore runs.
        // Otherwise a plain save only keeps the canvas state. Both paths end with the single
        // restore below.
        if (ownDrawingCanvas && !isDrawingCacheEnabled()) {
            canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        } else {
            canvas.save();
        }
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both axes are measured AT_MOST this size. Example: a max size of 500 lets children take
        // up to 2000 pixels on each side.
        int padded = kContext.getRenderState().getMaxSize() * 4;
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(padded, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(padded, MeasureSpec.AT_MOST));
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The new child is now last, so only the child before it gets the gap. The new child's own
        // params are left as given.
        if (getChildCount() > 1) {
            setChildMargin(getChildAt(getChildCount() - 2), margin);
        }
    }

    public void setMargin(int margin) {
        // An unchanged value skips the pass over all children.
        if (this.margin != margin) {
            this.margin = margin;
            layoutChildren();
        }
    }

    public void setOwnDrawingCanvas(boolean own) {
        this.ownDrawingCanvas = own;
        invalidate();
    }

    public void setStacking(LayerStacking stack) {
        setOrientation(stack.isVertical() ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        setGravity(stack.toAndroidGravity());
        // Runs after setOrientation, because setChildMargin chooses bottom or right margin from
        // the current orientation.
        layoutChildren();
        // Baseline alignment is turned on only for HORIZONTAL_BOTTOM and off for every other
        // stacking.
        setBaselineAligned(stack == LayerStacking.HORIZONTAL_BOTTOM);
    }

}
