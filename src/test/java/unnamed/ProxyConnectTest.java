package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "connect through a proxy": a login through an HTTP proxy (CONNECT, with proxy_authuser),
 * then the gateway reached through each other proxy_type the code supports. A few lines below
 * stand in for the proxy.
 */
class ProxyConnectTest {

    /** What the proxy was last asked for. */
    final StringBuffer seen = new StringBuffer();

    @Test
    @Timeout(120)
    void connectsThroughProxies() throws Exception {
        Gateway gw = LoginSteps.gateway("user carol s3cret - staff");
        ServerSocket proxy = startProxy();
        int port = proxy.getLocalPort();
        String target = "127.0.0.1:" + gw.getPort();
        ClientHarness h = new ClientHarness(LoginSteps.server(gw, "carol", "127.0.0.1/ag_hostkeyhandling=accept",
                "127.0.0.1/proxy_type=http", "127.0.0.1/proxy_server=127.0.0.1", "127.0.0.1/proxy_port=" + port,
                "127.0.0.1/proxy_authuser=pat")).start("127.0.0.1");
        try {
            LoginSteps.enterPassword("s3cret");
            LoginSteps.answer("Message of the day (127.0.0.1)", "OK");
            LoginSteps.mainWindow("Connected to 127.0.0.1");
            assertTrue(seen.toString().startsWith("CONNECT " + target + " HTTP/1.0\nProxy-Authorization: Basic "),
                    seen.toString());

            ServerInformation server = h.context.findServer("127.0.0.1");
            server.setProperty("proxy_authuser", "");
            assertEquals("socks4  " + target, reach(h, server, "socks4"));
            assertEquals("socks5 " + target, reach(h, server, "socks5"));
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", Integer.toString(port));
            System.setProperty("http.nonProxyHosts", "");
            assertEquals("CONNECT " + target + " HTTP/1.0\n", reach(h, server, "auto"));
            assertEquals("", reach(h, server, "none"));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
            proxy.close();
            gw.stop();
        }
    }

    /** Opens the gateway socket as the client does; the gateway's greeting must come through. */
    private String reach(ClientHarness h, ServerInformation server, String type) throws Exception {
        seen.setLength(0);
        server.setProperty("proxy_type", type);
        Socket s = h.context.createSocket(server, "127.0.0.1", server.getInt("ssh_serverport"));
        if (s == null) {
            return "";
        }
        byte[] hello = new byte[8];
        new DataInputStream(s.getInputStream()).readFully(hello);
        s.close();
        assertEquals("SSH-2.0-", new String(hello, "US-ASCII"));
        return seen.toString();
    }

    ServerSocket startProxy() throws IOException {
        final ServerSocket ss = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        serve(ss.accept());
                    }
                } catch (IOException e) {
                    // closed
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return ss;
    }

    /** Reads one proxy request (HTTP CONNECT, SOCKS4a or SOCKS5), answers it and relays. */
    private void serve(Socket c) throws IOException {
        DataInputStream in = new DataInputStream(c.getInputStream());
        OutputStream out = c.getOutputStream();
        int version = in.read();
        String host;
        int port;
        if (version == 4) {
            in.read();
            port = in.readUnsignedShort();
            in.readFully(new byte[4]);
            String user = field(in, 0);
            host = field(in, 0);
            seen.append("socks4 " + user + " " + host + ":" + port);
            out.write(new byte[] { 0, 90, 0, 0, 0, 0, 0, 0 });
        } else if (version == 5) {
            in.readFully(new byte[in.read()]);
            out.write(new byte[] { 5, 0 });
            in.readFully(new byte[4]);
            host = new String(readBytes(in, in.read()), "US-ASCII");
            port = in.readUnsignedShort();
            seen.append("socks5 " + host + ":" + port);
            out.write(new byte[] { 5, 0, 0, 1, 0, 0, 0, 0, 0, 0 });
        } else {
            String line = (char) version + field(in, '\n');
            for (String l = line; l.length() > 0; l = field(in, '\n')) {
                seen.append(l).append('\n');
            }
            String target = line.split(" ")[1];
            host = target.substring(0, target.indexOf(':'));
            port = Integer.parseInt(target.substring(target.indexOf(':') + 1));
            out.write("HTTP/1.0 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
        }
        Socket g = new Socket(host, port);
        relay(in, g.getOutputStream());
        relay(g.getInputStream(), out);
    }

    private static byte[] readBytes(DataInputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        in.readFully(b);
        return b;
    }

    /** Text up to the end byte; a CR before it is dropped. */
    private static String field(InputStream in, int end) throws IOException {
        StringBuffer sb = new StringBuffer();
        for (int b = in.read(); b != end && b != -1; b = in.read()) {
            if (b != '\r') {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }

    private static void relay(final InputStream in, final OutputStream out) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                byte[] buf = new byte[8192];
                try {
                    for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                        out.write(buf, 0, n);
                        out.flush();
                    }
                    out.close();
                } catch (IOException e) {
                    // one side closed
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }
}
