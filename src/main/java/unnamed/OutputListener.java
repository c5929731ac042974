package unnamed;

/**
 * Receives lines of output and events.
 */
public interface OutputListener
{
    /**
     * Processes a line of text.
     */
    void onLine(String line);

    /**
     * Processes some event.
     */
    void onEvent(String id, String arg);
}
