package unnamed;

/**
 * What a filter is created for: the listener and the accepted connection's origin.
 */
public final class FilterContext {
    public BoundAddress listener;
    public String originHost;
    public int originPort;

    FilterContext(BoundAddress listener, String originHost, int originPort) {
        this.listener = listener;
        this.originHost = originHost;
        this.originPort = originPort;
    }
}
