package expandable;

import androidx.annotation.D_2;

/**
 * An interface that defines the behavior for components that needs to be expanded.
 */
public interface ExpandableComponent extends Expandable {
    /**
     * @return The id of the component to expand.
     */
    @D_2
    int getExpandedComponentIdHint();

    /**
     * Sets the id of the component to expand.
     * @param expandedComponentIdHint The id of the component to expand
     */
    void setExpandedComponentIdHint(@D_2 int expandedComponentIdHint);
}
