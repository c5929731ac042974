package unnamed;

/**
 * Creates a stream filter for each connection of a local forward.
 */
public interface PacketListener {
    public ProxyConfig createFilter(ConnectionInfo info, FilterContext context);
}
