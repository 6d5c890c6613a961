package expandable;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.D_2;
import androidx.annotation.O_2;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * A delegate utility class to control the expansion and collapse states of any view.
 */
public final class ExpandableDelegate {
    @O_2
    private final View view;
    private boolean expanded = false;
    @D_2
    private int expandedComponentIdHint = 0;

    /**
     * The expandable must itself be a View, or this cast throws ClassCastException.
     */
    public ExpandableDelegate(Expandable expandable) {
        view = (View) expandable;
    }

    /**
     * Acts only when the direct parent is a CoordinatorLayout; any other parent is left alone.
     */
    private void updateCoordinatorLayout() {
        ViewParent parent = view.getParent();
        if (parent instanceof CoordinatorLayout) {
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) parent;
            coordinatorLayout.j(view);
        }
    }

    /**
     * @return The ID of the expandable component.
     */
    @D_2
    public int getExpandedComponentIdHint() {
        return expandedComponentIdHint;
    }

    /**
     * @return The current expanded state.
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * The bundle must not be null. Missing keys fall back to collapsed and hint 0. The layout is
     * told only when the restored state is expanded, since collapsed needs no change.
     */
    public void restoreState(@O_2 Bundle bundle) {
        expanded = bundle.getBoolean("expanded", false);
        expandedComponentIdHint = bundle.getInt("expandedComponentIdHint", 0);
        if (expanded) {
            updateCoordinatorLayout();
        }
    }

    @O_2
    public Bundle saveState() {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", expanded);
        bundle.putInt("expandedComponentIdHint", expandedComponentIdHint);
        return bundle;
    }

    /**
     * @param expanded Set the expanded value to control the current state.
     * @return Returns whether the expanded state has changed.
     */
    public boolean setExpanded(boolean expanded) {
        // An unchanged state returns false and leaves the layout alone.
        if (this.expanded != expanded) {
            this.expanded = expanded;
            updateCoordinatorLayout();
            return true;
        }
        return false;
    }

    /**
     * @param expandedComponentIdHint Set the ID of the expandable component.
     */
    public void setExpandedComponentIdHint(@D_2 int expandedComponentIdHint) {
        // Changing the hint does not notify the layout.
        this.expandedComponentIdHint = expandedComponentIdHint;
    }
}
