package unnamed;

/**
 * Receives the actions on the items of a server tab.
 */
public interface ProgressUpdater {
    /** Starts the item. */
    void setProgress(int item);

    /** Loads the icon of the item. */
    void setCount(int item);

    /** Runs the popup menu entry with the given label on the item. */
    void setLabel(int item, String label);
}
