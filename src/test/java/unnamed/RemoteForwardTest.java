package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "remote forward": Start asks the gateway to listen on each port of the destination port
 * range (tcpip-forward); a connection to the range's last port on the gateway side reaches the
 * echo service of this client (on the local listen address 127.0.0.2, so that both sides share
 * the machine); Stop ends the gateway's listeners. An ICMP rule needs the IP tunnel: without it
 * Start gives the code's error.
 */
class RemoteForwardTest {

    @Test
    @Timeout(120)
    void gatewayPortReachesLocalService() throws Exception {
        ServerSocket local = ServiceSteps.echoServer("127.0.0.2");
        int port = local.getLocalPort();
        Gateway gw = LoginSteps.gateway("user carol s3cret - staff",
                "config staff CONFIG_SERVICE back {Back} 0 0 1 <none> {backfwd}",
                "config staff CONFIG_CMP_RFWD backfwd {Back forward} 1 0 * " + (port - 1) + "-" + port + " 1 0",
                "config staff CONFIG_SERVICE ping {Ping} 0 0 1 <none> {pingrule}",
                "config staff CONFIG_CMP_ICMP pingrule {Ping rule} 1 - 10.0.0.5 1 1 0-255 noip");
        try {
            ClientHarness h = ServiceSteps.connect(gw, "carol", "s3cret", "Intranet,Files,Back,Ping",
                    "ag_locallistenaddress=127.0.0.2");
            ServiceSteps.popup(h, "Back", "Start");
            ServiceSteps.waitRunning(h, "backfwd", true);
            assertEquals("from the gateway", ServiceSteps.echo("127.0.0.1", port, "from the gateway"));

            ServiceSteps.popup(h, "Back", "Stop");
            ServiceSteps.waitRunning(h, "backfwd", false);
            ServiceSteps.waitClosed(port);

            ServiceSteps.popup(h, "Ping", "Start");
            java.awt.Window error = LoginSteps.waitForText("Failed to start component");
            ClientHarness.click(error, "Details >>");
            LoginSteps.waitForTextIn(error, "Service name is: \"ping\"\nDetails:\nFailed to start component\nReason:\n"
                    + "Failed to start component.\nICMP components are only usable together with the\nIP tunneling functionality.");
        } finally {
            gw.stop();
            local.close();
        }
    }
}
