package unnamed;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import se.selrelix.client.Client;
import standin.gateway.Gateway;

/**
 * Job "connect and log in" with ag_autoconnect on the default server and no server argument: no
 * login dialog; the host key asked for the simple way (ag_hostkeyhandling simple); closed with
 * the tab's close button.
 */
class AutoConnectTest {

    @Test
    @Timeout(120)
    void autoConnectsToDefaultServerAndClosesFromTab() throws Exception {
        Gateway gw = LoginSteps.gateway("user carol s3cret - staff");
        ClientHarness h = new ClientHarness(LoginSteps.server(gw, "carol", "ag_servername=127.0.0.1",
                "127.0.0.1/ag_autoconnect=yes", "127.0.0.1/ag_hostkeyhandling=simple"));
        new Thread(new Runnable() {
            public void run() {
                Client.main(new String[0]);
            }
        }, "Client.main").start();
        try {
            String ask = LoginSteps.answer("New host", "OK");
            assertTrue(ask.contains("127.0.0.1"), ask);
            LoginSteps.waitForPasswordWindow();
            assertTrue(LoginSteps.hostKeyFile(h).isFile());
            assertNull(ClientHarness.window(LoginSteps.MAIN + "Open connection"));
            LoginSteps.enterPassword("s3cret");
            LoginSteps.answer("Message of the day (127.0.0.1)", "OK");
            Window main = LoginSteps.mainWindow("Connected to 127.0.0.1");
            LoginSteps.waitForItems(main, "Intranet,Files");

            TabHeaderComponent header = (TabHeaderComponent) ClientHarness.find(main, TabHeaderComponent.class, null);
            final IconButton close = (IconButton) header.getComponent(3);
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    close.dispatchEvent(new MouseEvent(close, MouseEvent.MOUSE_CLICKED, 0L, 0, 5, 5, 1, false));
                }
            });
            LoginSteps.confirmClose(main, "127.0.0.1 - Staff network will be closed");
            LoginSteps.mainWindow("Not connected");
        } finally {
            gw.stop();
        }
    }
}
