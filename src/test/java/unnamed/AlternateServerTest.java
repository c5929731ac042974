package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "two stand-in gateways listed as alternates": the first gateway's CONFIG_ALT_SERVER lines
 * name both (stored as ssh_altservers); when the first stops, the client drops it from the list
 * and reconnects by itself to the second (same host key file), with the same role.
 */
class AlternateServerTest {

    private static final String USER = "user carol s3cret - staff";

    @Test
    @Timeout(120)
    void reachesSecondGatewayWhenFirstStops() throws Exception {
        File dirA = Files.createTempDirectory("gateway").toFile();
        File dirB = Files.createTempDirectory("gateway").toFile();
        String hostKey = "hostkey " + new File(dirA, "host_key").getAbsolutePath();
        Gateway b = ClientHarness.startGateway(dirB, USER, hostKey);
        ServerSocket probe = new ServerSocket(0);
        int portA = probe.getLocalPort();
        probe.close();
        Gateway a = ClientHarness.startGateway(dirA, portA, USER, hostKey,
                "config * CONFIG_ALT_SERVER 127.0.0.1 " + portA + " 1",
                "config * CONFIG_ALT_SERVER 127.0.0.1 " + b.getPort() + " 1");
        ClientHarness h = new ClientHarness(LoginSteps.server(a, "carol", "127.0.0.1/ag_hostkeyhandling=accept",
                "127.0.0.1/roaming_reconnect_interval=1")).start("127.0.0.1");
        try {
            LoginSteps.enterPassword("s3cret");
            LoginSteps.answer("Message of the day (127.0.0.1)", "OK");
            Window main = LoginSteps.mainWindow("Connected to 127.0.0.1");
            LoginSteps.waitForRoamingIcon(main, h.controller.connectedIcon);
            final ClientSession session = h.context.getConnection(0);
            assertEquals(portA, session.roamingPort);
            assertEquals("1:127.0.0.1:" + portA + ",1:127.0.0.1:" + b.getPort(),
                    session.settings.getProperty("ssh_altservers"));

            a.stop();
            LoginSteps.waitForRoamingIcon(main, h.controller.disconnectedIcon);
            LoginSteps.waitForRoamingIcon(main, h.controller.connectedIcon);
            LoginSteps.mainWindow("Connected to 127.0.0.1");
            assertEquals(b.getPort(), session.roamingPort);
            assertEquals(1, session.getServerCount());
            LoginSteps.waitForItems(main, "Intranet,Files");
        } finally {
            a.stop();
            b.stop();
        }
    }
}
