package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import se.selrelix.client.EmbeddableClient;
import standin.gateway.Gateway;

/**
 * Jobs "embedded tunnel" and "TCP forward proxy": a program connects through EmbeddableClient
 * and gets the streams of a tunnel to a port on the gateway's side, through which data passes;
 * the TCP forward proxy of the connection (fwdproxy_port) asks for host[:port] and joins the
 * user to it; a target that is down closes the user's connection; the proxy ends with the
 * connection.
 */
class TunnelAndTcpProxyTest {

    @Test
    @Timeout(120)
    void tunnelAndTcpProxyCarryData() throws Exception {
        ServerSocket target = ServiceSteps.echoServer("127.0.0.1");
        final int proxyPort = ServiceSteps.freePort();
        int down = ServiceSteps.freePort();
        Gateway gw = LoginSteps.gateway("user carol s3cret - staff");
        new ClientHarness(LoginSteps.server(gw, "carol", "ag_hostkeyhandling=accept", "fwdproxy_port=" + proxyPort));
        final EmbeddableClient[] client = new EmbeddableClient[1];
        final boolean[] connected = new boolean[1];
        Thread t = new Thread(new Runnable() {
            public void run() {
                client[0] = EmbeddableClient.getInstance();
                connected[0] = client[0].connect("127.0.0.1");
            }
        });
        t.start();
        try {
            LoginSteps.enterPassword("s3cret");
            t.join(30000);
            assertTrue(connected[0]);

            Object[] tunnel = client[0].openTunnel(target.getLocalPort());
            assertNotNull(tunnel);
            ((OutputStream) tunnel[1]).write("through the tunnel\n".getBytes());
            ((OutputStream) tunnel[1]).flush();
            assertEquals("through the tunnel", new BufferedReader(new InputStreamReader((InputStream) tunnel[0])).readLine());

            ClientHarness.waitUntil("TCP forward proxy", new ClientHarness.Check() {
                public boolean ok() {
                    ClientSession s = (ClientSession) AppContext.getContext().connections.elements().nextElement();
                    return s.attributes.get("fwdproxy_port") != null;
                }
            });
            assertEquals("via proxy", proxy(proxyPort, "127.0.0.1:" + target.getLocalPort(), "via proxy"));
            assertEquals(null, proxy(proxyPort, "127.0.0.1:" + down, "nobody there"));

            client[0].disconnect();
            ServiceSteps.waitClosed(proxyPort);
        } finally {
            gw.stop();
            target.close();
        }
    }

    /** Answers the proxy's prompt with the address, sends the line and returns the reply line. */
    private static String proxy(int port, String address, String line) throws Exception {
        Socket s = new Socket("127.0.0.1", port);
        s.setSoTimeout(20000);
        InputStream in = s.getInputStream();
        byte[] prompt = new byte["remote host[:port] : ".length()];
        for (int n = 0; n < prompt.length; n += in.read(prompt, n, prompt.length - n)) {
        }
        assertEquals("remote host[:port] : ", new String(prompt));
        s.getOutputStream().write((address + "\n" + line + "\n").getBytes());
        String reply = new BufferedReader(new InputStreamReader(in)).readLine();
        s.close();
        return reply;
    }
}
