package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Line protocol to the local aggnd/iptd daemon (IP tunnel adapter, routes, hosts and lmhosts
 * entries). Same framing as FDSH: the client sends <code>REQUEST_VERSION n</code> and the daemon
 * answers <code>ACK_VERSION n iptd|hostsd</code> or <code>NAK_VERSION</code>. Every command is
 * answered by one line, <code>&lt;CMD&gt; &lt;arg1&gt; ok</code> or
 * <code>&lt;CMD&gt; &lt;arg1&gt; error &lt;text&gt;</code>. The daemon may also send
 * <code>MESSAGE text</code> (logged) and <code>FATAL text</code> (ends the connection).
 */
final class IptdProtocol extends LineProtocol {

    static final int VERSION = 7;
    static final int OLD_VERSION = 5;

    /** The version the daemon agreed to. */
    int protocolVersion = 0;

    /** True when the daemon is the IP tunnel daemon, false for the hosts-only daemon. */
    boolean daemonIsIptd = false;

    /** True when connected to the multi-user service (port + 2). */
    boolean multiuserMode;

    private Thread readerThread;

    IptdProtocol(InputStream in, OutputStream out, LogListener listener, int timeout, boolean multiuserMode) {
        super(in, out, listener, timeout);
        this.multiuserMode = multiuserMode;
    }

    /**
     * Agrees on the protocol version and starts the reader. The retry asks for the older version.
     */
    final boolean negotiateVersion(boolean retry) {
        try {
            write("REQUEST_VERSION " + (retry ? OLD_VERSION : VERSION));
            String line;
            while ((line = readLine()) != null) {
                String[] tokens = tokenize(line);
                if (tokens == null)
                    continue;
                if (tokens[0].equals("MESSAGE")) {
                    log(0, "aggnd: " + skipTokens(line, 1));
                    continue;
                }
                if (tokens[0].equals("ACK_VERSION") && tokens.length >= 2) {
                    protocolVersion = Integer.parseInt(tokens[1]);
                    daemonIsIptd = tokens.length >= 3 && tokens[2].equals("iptd");
                    setActive(true);
                    readerThread = new Thread(new CleanupTask(this), "IptdProtocol.reader");
                    readerThread.start();
                    return true;
                }
                log(0, "aggnd refused version: " + line);
                return false;
            }
        } catch (Exception e) {
            log(0, "aggnd version negotiation failed: " + e);
        }
        return false;
    }

    final boolean isReady() {
        return isActive();
    }

    final void shutdown() {
        setActive(false);
        closeStreams();
        synchronized (pendingRequests) {
            for (int i = 0; i < pendingRequests.size(); i++) {
                Object pr = pendingRequests.get(i);
                synchronized (pr) {
                    pr.notify();
                }
            }
            pendingRequests.removeAllElements();
        }
    }

    /**
     * Sends a command with three arguments; returns null on success, else the daemon's error
     * text.
     */
    final String sendRouteCommandSafe(String command, String arg1, String arg2, String arg3) {
        return sendCommandLine(command, arg1, arg2 + " " + arg3);
    }

    /**
     * Sends "command tag args" (args may be null) and waits for the reply to command and tag.
     */
    private String sendCommandLine(String command, String tag, String args) {
        if (!isActive())
            return Messages.getString("ipt.protocol.error1");
        String reply = sendForValue(command + " " + tag + (args != null ? " " + args : ""), command, tag, null);
        if (reply == null)
            return Messages.getString("ipt.protocol.error1");
        String[] fields = tokenize(reply);
        if (fields.length >= 3 && fields[2].equals("ok"))
            return null;
        String text = skipTokens(reply, 3);
        return text != null ? text : (fields.length >= 3 ? fields[2] : "error");
    }

    /**
     * Brings up the tunnel adapter and lets the daemon connect to the packet port
     * localAddress:port.
     */
    final String enableTunnel(AdapterConfig config, String localAddress, int port) {
        StringBuffer sb = new StringBuffer(config.netmask + " " + localAddress + " " + port);
        append(sb, null, config.addresses);
        append(sb, "WINS", config.winsServers);
        append(sb, "DHCPOPTS", config.dhcpOptions);
        return sendCommandLine("ENABLE_TUNNEL", config.ipAddress, sb.toString());
    }

    private static void append(StringBuffer sb, String marker, String[] values) {
        if (values == null)
            return;
        if (marker != null)
            sb.append(' ').append(marker);
        for (int i = 0; i < values.length; i++)
            sb.append(' ').append(values[i]);
    }

    /**
     * Keeps the gateway reachable outside the tunnel.
     */
    final String addClientRoute(String tunnelIp, String gateway) {
        return sendCommandLine("ADD_CLIENT_ROUTE", tunnelIp, gateway);
    }

    final void addHostRoute(String tunnelIp, String address) throws RouteException {
        check(sendCommandLine("ADD_HOST_ROUTE", tunnelIp, address));
    }

    final void deleteHostRoute(String tunnelIp, String address) throws RouteException {
        check(sendCommandLine("DEL_HOST_ROUTE", tunnelIp, address));
    }

    final void addNetRoute(String tunnelIp, String net, int bits) throws RouteException {
        check(sendCommandLine("ADD_NET_ROUTE", tunnelIp, net + " " + bits));
    }

    final void deleteNetRoute(String tunnelIp, String net, int bits) throws RouteException {
        check(sendCommandLine("DEL_NET_ROUTE", tunnelIp, net + " " + bits));
    }

    private static void check(String error) throws RouteException {
        if (error != null)
            throw new RouteException(error);
    }

    final String removeAddress(String tunnelIp) {
        return sendCommandLine("REMOVE_ADDRESS", tunnelIp, null);
    }

    /**
     * Reads daemon lines until the connection ends and hands the replies to the waiting
     * requests.
     */
    static void runReader(IptdProtocol protocol) {
        try {
            while (protocol.isActive()) {
                String line = protocol.readLine();
                if (line == null)
                    break;
                String[] tokens = tokenize(line);
                if (tokens == null)
                    continue;
                if (tokens[0].equals("MESSAGE")) {
                    protocol.log(0, "aggnd: " + skipTokens(line, 1));
                    continue;
                }
                if (tokens[0].equals("FATAL"))
                    throw new FatalException(protocol, skipTokens(line, 1));
                protocol.sendOneLine(tokens[0], tokens.length >= 2 ? tokens[1] : null,
                        tokens.length >= 3 ? tokens[2] : null, line);
            }
        } catch (FatalException e) {
            protocol.log(0, "aggnd fatal error: " + e.getMessage());
        } catch (Exception e) {
            protocol.log(0, "aggnd reader: " + e);
        }
        protocol.shutdown();
    }
}
