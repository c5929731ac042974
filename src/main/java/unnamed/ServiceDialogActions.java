package unnamed;

/**
 * The splash window as the controller drives it: load the image, show the window, close it.
 */
public interface ServiceDialogActions {
    /** Loads the image and lays out the window. */
    void confirm();

    /** Shows the window if the image loaded. */
    void cancel();

    /** Closes the window. */
    void reset();
}
