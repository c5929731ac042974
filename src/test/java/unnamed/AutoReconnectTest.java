package unnamed;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "stop the stand-in and start it again": with roaming_reconnect_interval 1 the tab stays
 * (Suspended on, disconnected icon, no "Connection terminated"), the client tries the gateway's
 * port once a second while it is away, and is connected again within the interval once the
 * gateway is back, without asking for the password.
 */
class AutoReconnectTest {

    private static final String USER = "user carol s3cret - staff";

    @Test
    @Timeout(120)
    void reconnectsByItselfWithinInterval() throws Exception {
        File dir = Files.createTempDirectory("gateway").toFile();
        Gateway gw = ClientHarness.startGateway(dir, USER);
        int port = gw.getPort();
        ClientHarness h = new ClientHarness(LoginSteps.server(gw, "carol", "127.0.0.1/ag_hostkeyhandling=accept",
                "127.0.0.1/roaming_reconnect_interval=1")).start("127.0.0.1");
        Window main;
        try {
            LoginSteps.enterPassword("s3cret");
            LoginSteps.answer("Message of the day (127.0.0.1)", "OK");
            main = LoginSteps.mainWindow("Connected to 127.0.0.1");
            LoginSteps.waitForRoamingIcon(main, h.controller.connectedIcon);
        } finally {
            gw.stop();
        }
        LoginSteps.waitForRoamingIcon(main, h.controller.disconnectedIcon);
        LoginSteps.mainWindow("Suspended on 127.0.0.1");

        // the gateway's port, taken by a listener that counts the resume tries and drops them
        ServerSocket away = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        int tries = 0;
        long end = System.currentTimeMillis() + 3500;
        try {
            while (System.currentTimeMillis() < end) {
                away.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
                try {
                    away.accept().close();
                    tries++;
                } catch (SocketTimeoutException e) {
                }
            }
        } finally {
            away.close();
        }
        assertTrue(tries >= 2 && tries <= 4, "tries in 3.5 s: " + tries);
        assertNull(ClientHarness.showing(new ClientHarness.WindowCheck() {
            public boolean ok(Window w) throws Exception {
                return LoginSteps.text(w).contains("Connection terminated");
            }
        }));

        long back = System.currentTimeMillis();
        gw = ClientHarness.startGateway(dir, port, USER);
        try {
            LoginSteps.waitForRoamingIcon(main, h.controller.connectedIcon);
            LoginSteps.mainWindow("Connected to 127.0.0.1");
            long took = System.currentTimeMillis() - back;
            assertTrue(took < 4000, "reconnected after " + took + " ms");
            assertNull(ClientHarness.showing(new ClientHarness.WindowCheck() {
                public boolean ok(Window w) {
                    return ClientHarness.find(w, javax.swing.JPasswordField.class, null) != null;
                }
            }));
        } finally {
            gw.stop();
        }
    }
}
