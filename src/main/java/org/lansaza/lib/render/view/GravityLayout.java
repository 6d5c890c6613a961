/*
 * Lays children on top of each other, placing each inside the padded area by the gravity in its
 * GravityLayoutParams. onMeasure sizes the layout to its largest child plus margins and padding.
 * When its own size is not exact it measures match-parent children again against the resolved
 * size; onLayout then positions each non-gone child at its measured size. Any other layout params
 * are converted to GravityLayoutParams, keeping margins when the source has them. The layout also
 * keeps out of accessibility: it reports itself as not important and never focused, and leaves
 * events and node info unfilled.
 */
package org.lansaza.lib.render.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * Custom layout manager that can layout children using gravity.
 */
@RemoteViews.RemoteView
public class GravityLayout extends ViewGroup {
    /**
     * Used for any child whose gravity is still the unset value -1.
     */
    private static final int DEFAULT_GRAVITY = Gravity.TOP | Gravity.START;

    /**
     * Scratch list reused across measure passes; it holds the match-parent children that may need
     * a second measurement.
     */
    private final ArrayList<View> matchParentChildren = new ArrayList<>(1);

    public GravityLayout(Context context) {
        super(context);
    }

    public GravityLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GravityLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Any other params type fails this check, so the framework converts it through
     * generateLayoutParams(LayoutParams).
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof GravityLayoutParams;
    }

    /**
     * Margin params keep their margins, but the gravity of the converted params stays unset at -1.
     */
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams layoutParams) {
        if (layoutParams instanceof MarginLayoutParams) {
            return new GravityLayoutParams((MarginLayoutParams) layoutParams);
        }
        return new GravityLayoutParams(layoutParams);
    }

    /**
     * Children added without params fill the layout in both directions.
     */
    @Override
    protected GravityLayoutParams generateDefaultLayoutParams() {
        return new GravityLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Params inflated from attributes carry width, height and margins only; gravity is not read
     * here and stays -1.
     */
    @Override
    public GravityLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new GravityLayoutParams(getContext(), attrs);
    }

    @Override
    public boolean isAccessibilityFocused() {
        return false;
    }

    @Override
    public boolean isImportantForAccessibility() {
        return false;
    }

    /**
     * Coordinates are relative to this view, so the content box runs from the left and top padding
     * to the size less the right and bottom padding. forceLeftGravity makes RIGHT gravity fall
     * back to the left edge.
     */
    void layoutChildren(int left, int top, int right, int bottom, boolean forceLeftGravity) {
        final int count = getChildCount();

        final int parentLeft = getPaddingLeft();
        final int parentRight = right - left - getPaddingRight();

        final int parentTop = getPaddingTop();
        final int parentBottom = bottom - top - getPaddingBottom();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child == null || child.getVisibility() == GONE) {
                continue;
            }

            final GravityLayoutParams lp = (GravityLayoutParams) child.getLayoutParams();

            final int width = child.getMeasuredWidth();
            final int height = child.getMeasuredHeight();

            int gravity = (lp.gravity == -1) ? DEFAULT_GRAVITY : lp.gravity;

            final int layoutDirection = getLayoutDirection();
            // Horizontal gravity is taken from the absolute gravity, so START and END resolve to
            // LEFT or RIGHT under the current layout direction; vertical gravity needs no such
            // resolution.
            final int absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection);
            final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            final int horizontalGravity = absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK;

            int childLeft;
            int childTop;

            switch (horizontalGravity) {
                case Gravity.CENTER_HORIZONTAL:
                    // Example: width 200 with padding 10 on each side gives a box from 10 to 190;
                    // a 60-wide child lands at (180-60)/2+10 = 70, then shifts by leftMargin minus
                    // rightMargin.
                    childLeft = ((parentRight - parentLeft - width) / 2) + parentLeft +
                            lp.leftMargin - lp.rightMargin;
                    break;

                // With forceLeftGravity set, RIGHT deliberately falls through to the left-edge
                // placement below; LEFT itself is handled by the default case.
                case Gravity.RIGHT:
                    if (!forceLeftGravity) {
                        childLeft = parentRight - width - lp.rightMargin;
                        break;
                    }

                case Gravity.START:
                default:
                    childLeft = parentLeft + lp.leftMargin;
            }

            switch (verticalGravity) {
                case Gravity.CENTER_VERTICAL:
                    childTop = ((parentBottom - parentTop - height) / 2) + parentTop +
                            lp.topMargin - lp.bottomMargin;
                    break;

                case Gravity.BOTTOM:
                    childTop = parentBottom - height - lp.bottomMargin;
                    break;

                case Gravity.TOP:
                default:
                    childTop = parentTop + lp.topMargin;
            }

            // Children keep their measured size even when it exceeds the content box.
            child.layout(childLeft, childTop, childLeft + width, childTop + height);
        }
    }

    /**
     * Left empty so no accessibility event data is added, matching the not-important flag above.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onInitializeAccessibilityEvent(@NonNull AccessibilityEvent event) {
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onInitializeAccessibilityNodeInfo(@NonNull AccessibilityNodeInfo info) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Normal layout never forces left gravity.
        layoutChildren(l, t, r, b, false /* no force left gravity */);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();

        // If either dimension is not exact, match-parent children were first measured against an
        // unresolved size and may need measuring again once this layout's size is known.
        final boolean measureMatchParentChildren =
                MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY
                        || MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY;
        // Cleared each pass so that children collected by an earlier measure are not remeasured.
        matchParentChildren.clear();

        int maxHeight = 0;
        int maxWidth = 0;
        int childState = 0;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child != null && child.getVisibility() != GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                final GravityLayoutParams lp = (GravityLayoutParams) child.getLayoutParams();
                maxWidth = Math.max(maxWidth,
                        child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                maxHeight = Math.max(maxHeight,
                        child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
                // Collects too-small flags from the children; the height part is shifted into
                // place when resolving below.
                childState = combineMeasuredStates(childState, child.getMeasuredState());
                if (measureMatchParentChildren) {
                    if (lp.width == LayoutParams.MATCH_PARENT
                            || lp.height == LayoutParams.MATCH_PARENT) {
                        matchParentChildren.add(child);
                    }
                }
            }
        }

        // Own size is the largest child with its margins plus padding, but never below the
        // suggested minimum.
        maxWidth += getPaddingLeft() + getPaddingRight();

        maxHeight += getPaddingTop() + getPaddingBottom();

        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

        setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec, childState),
                resolveSizeAndState(maxHeight, heightMeasureSpec,
                        childState << MEASURED_HEIGHT_STATE_SHIFT));

        count = matchParentChildren.size();
        // A second pass runs only for two or more match-parent children; a lone one keeps its
        // first measurement.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                final View child = matchParentChildren.get(i);
                final ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                final int childWidthMeasureSpec;
                final int childHeightMeasureSpec;

                if (lp.width == LayoutParams.MATCH_PARENT) {
                    // MATCH_PARENT becomes an exact size equal to this layout's measured width
                    // minus padding and the child's margins.
                    childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0,
                            getMeasuredWidth() - getPaddingLeft() - getPaddingRight()
                                    - lp.leftMargin - lp.rightMargin), MeasureSpec.EXACTLY);
                } else {
                    // A dimension that is not MATCH_PARENT is measured normally from the parent
                    // spec, with only the padding subtracted.
                    childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec,
                            getPaddingLeft() + getPaddingRight(),
                            lp.width);
                }

                // Same as the width: an exact size equal to this layout's measured height minus
                // padding and the child's margins.
                if (lp.height == LayoutParams.MATCH_PARENT) {
                    childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0,
                            getMeasuredHeight() - getPaddingTop() - getPaddingBottom()
                                    - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY);
                } else {
                    childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec,
                            getPaddingTop() + getPaddingBottom(),
                            lp.height);
                }

                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Returning false lets children show the pressed state at once, with no delay.
        return false;
    }

    /**
     * Margin params plus a gravity; -1 means unset and is replaced by DEFAULT_GRAVITY at layout
     * time.
     */
    public static class GravityLayoutParams extends MarginLayoutParams {
        public int gravity = -1;

        public GravityLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public GravityLayoutParams(int width, int height) {
            super(width, height);
        }

        public GravityLayoutParams(int width, int height, int gravity) {
            super(width, height);
            this.gravity = gravity;
        }

        public GravityLayoutParams(LayoutParams source) {
            super(source);
        }

        public GravityLayoutParams(MarginLayoutParams source) {
            super(source);
        }

        /**
         * Only this copy constructor carries the gravity over; the other source constructors leave
         * it at -1.
         */
        public GravityLayoutParams(GravityLayoutParams source) {
            super(source);
            this.gravity = source.gravity;
        }
    }
}
