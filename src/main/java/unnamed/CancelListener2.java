package unnamed;

/**
 * Cancels a running file transfer (the close button of its progress panel).
 */
public interface CancelListener2 {
    public void run2();
}
