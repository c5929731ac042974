package unnamed;

/**
 * One SSH channel of a connection. The connection hands out the same object for a channel every
 * time, so channels can be used as keys.
 */
public class Channel {
    ConnectionInfo connection;
    org.apache.sshd.common.channel.Channel sshChannel;
    String type;
    Object listener;

    Channel(ConnectionInfo connection, String type) {
        this.connection = connection;
        this.type = type;
    }

    public final int getId() {
        return sshChannel != null ? (int) sshChannel.getChannelId() : -1;
    }

    public final String getType() {
        return type;
    }

    public final int getPeerId() {
        return sshChannel != null ? (int) sshChannel.getRecipient() : -1;
    }

    /**
     * The local listener a forwarded channel came in on, else null.
     */
    public final Object getListener() {
        return listener;
    }
}
