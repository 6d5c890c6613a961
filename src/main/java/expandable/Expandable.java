package expandable;

/**
 * An interface that defines the behavior for compatible expandable actors. This interface is meant
 * to be implemented by any View.
 */
public interface Expandable {
    /**
     * @return The current expanded state of the view implementing this interface.
     */
    boolean isExpanded();

    /**
     * @return Should return true if the view's expanded state has changed, false if not.
     */
    boolean setExpanded(boolean expanded);
}
