package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.aggnd.Aggnd;
import standin.gateway.Gateway;

/**
 * Job "IP tunnel": with ipt_enable and aggnd running, the connect gets the tunnel address
 * (GEN_NET_IP), starts the _iptpf forward and has aggnd bring the adapter up on it, with the
 * client route; an ICMP service adds its host and net routes and IPT rule, a route aggnd refuses
 * stops its start with the route error, and the close takes the adapter and routes away again.
 */
class IpTunnelTest {

    @Test
    @Timeout(120)
    void tunnelAndRoutesFollowTheConnection() throws Exception {
        File dir = Files.createTempDirectory("aggnd").toFile();
        final Aggnd aggnd = Aggnd.start(0, new File(dir, "hosts"), new File(dir, "lmhosts"));
        final ServerSocket endpoint = new ServerSocket(0);
        ServerSocket free = new ServerSocket(0);
        int packetPort = free.getLocalPort();
        free.close();
        Gateway gw = LoginSteps.gateway("user carol s3cret - staff",
                "config staff CONFIG_CMP_FWD _iptpf {IP tunnel packets} 1 0 0 127.0.0.1 " + endpoint.getLocalPort() + " 1 0",
                "config staff CONFIG_SERVICE ping {Ping database} 0 0 1 <none> {pingdb}",
                "config staff CONFIG_CMP_ICMP pingdb {Ping db} 1 - {db.test, 10.1.0.0/16} 1 1 {0,8} {10.5.0.7, 10.1.0.0}",
                "config staff CONFIG_SERVICE badping {Ping lab} 0 0 1 <none> {badnet}",
                "config staff CONFIG_CMP_ICMP badnet {Ping lab} 1 - {10.2.0.0/40} 1 1 0 {10.2.0.0}");
        ClientHarness h = new ClientHarness(LoginSteps.server(gw, "carol", "ag_hostkeyhandling=accept", "ipt_enable=yes",
                "ipt_port=" + aggnd.getPort(), "ipt_baseport=" + packetPort)).start("127.0.0.1");
        try {
            LoginSteps.enterPassword("s3cret");
            LoginSteps.answer("Message of the day (127.0.0.1)", "OK");
            LoginSteps.mainWindow("Connected to 127.0.0.1");
            ClientSession session = h.context.getConnection(0);
            assertTrue(session.ipTunnelStarted);
            assertFalse(AppContext.isMud());
            assertEquals("10.99.0.5", session.getIptAddresses());
            assertEquals("adapter 10.99.0.5 255.255.255.0 WINS 10.99.0.2 link up\nroute client 10.99.0.5 127.0.0.1\n",
                    aggnd.state());
            // the adapter's packet link runs through the _iptpf forward to the gateway side
            endpoint.setSoTimeout(10000);
            Socket link = endpoint.accept();

            h.context.startService(0, "ping");
            waitForState(aggnd, "adapter 10.99.0.5 255.255.255.0 WINS 10.99.0.2 link up\nroute client 10.99.0.5 127.0.0.1\n"
                    + "route host 10.99.0.5 10.5.0.7\nroute net 10.99.0.5 10.1.0.0/16\nrule 10.99.0.5 10.5.0.7 db.test\n");

            h.context.startService(0, "badping");
            Window failed = LoginSteps.waitForText("127.0.0.1: Failed to start component");
            ClientHarness.click(failed, "Details >>");
            LoginSteps.waitForTextIn(failed, "Failed to add IP tunneling route.");
            ClientHarness.click(failed, "OK");
            assertFalse(aggnd.state().contains("10.2.0.0"));

            h.context.closeConnection(0);
            waitForState(aggnd, "");
            assertEquals(-1, link.getInputStream().read());
        } finally {
            gw.stop();
            aggnd.stop();
            endpoint.close();
        }
    }

    static void waitForState(final Aggnd aggnd, final String state) throws Exception {
        ClientHarness.waitUntil("aggnd state " + state, new ClientHarness.Check() {
            public boolean ok() {
                return aggnd.state().equals(state);
            }
        });
    }
}
