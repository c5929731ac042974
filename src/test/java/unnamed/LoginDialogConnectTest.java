package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "connect and log in" from the login dialog: a wrong password, then the right one; the host
 * key asked for and stored (ag_hostkeyhandling verify, the default); the role dialog; the MOTD;
 * the services of the role in the tab; File>Close.
 */
class LoginDialogConnectTest {

    @Test
    @Timeout(120)
    void connectsFromLoginDialogAndCloses() throws Exception {
        Gateway gw = LoginSteps.gateway();
        ClientHarness h = new ClientHarness(LoginSteps.server(gw, "alice")).start(null);
        try {
            ClientHarness.waitForWindow(LoginSteps.MAIN + "Open connection");
            LoginSteps.enterPassword("wrong");
            String key = LoginSteps.answer("Host key information", "OK");
            assertTrue(key.contains("Accept host key for server 127.0.0.1"), key);
            assertTrue(LoginSteps.answer("Authentication Error", "OK").contains("Authentication failed"));
            assertTrue(LoginSteps.hostKeyFile(h).isFile());

            // the login dialog is back: the right password, no host key question now
            ClientHarness.waitForWindow(LoginSteps.MAIN + "Open connection");
            LoginSteps.enterPassword("s3cret");
            Window roles = ClientHarness.waitForWindow(LoginSteps.MAIN + "Select a role");
            ClientHarness.click(roles, "Administration");
            String motd = LoginSteps.answer("Message of the day (127.0.0.1)", "OK");
            assertTrue(motd.contains("Welcome to the SelreLix stand-in gateway.")
                    && motd.contains("Second line of the message of the day."), motd);

            Window main = LoginSteps.mainWindow("Connected to 127.0.0.1");
            LoginSteps.waitForItems(main, "Tools");
            assertNotNull(ClientHarness.find(main, JLabel.class, "127.0.0.1 - Administration"));

            LoginSteps.menu(main, "Close connection");
            LoginSteps.confirmClose(main, "127.0.0.1 - Administration will be closed");
            assertFalse(h.context.connections.size() > 0);
        } finally {
            gw.stop();
        }
    }
}
