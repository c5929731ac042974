package unnamed;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Window;

import javax.swing.JPasswordField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "suspend, then resume, a connected server" through the File menu: the tab shows the
 * disconnected icon and "Suspended on"; the resume logs in again with the kept password (no
 * prompt), asks for the same role and starts the started service again (the gateway answers
 * both with a message), and the tab is connected again.
 */
class SuspendResumeTest {

    @Test
    @Timeout(120)
    void suspendsAndResumesWithSameRoleAndServices() throws Exception {
        Gateway gw = LoginSteps.gateway("role lab {Lab} 1 1 std",
                "config lab CONFIG_SERVICE labsvc {Lab tools} 0 0 1 <none> {}",
                "on REQUEST_ROLE lab MESSAGE Role lab granted", "on START_SERVICE labsvc MESSAGE Lab tools started",
                "user dave s3cret - lab");
        ClientHarness h = new ClientHarness(LoginSteps.server(gw, "dave", "127.0.0.1/ag_hostkeyhandling=accept"))
                .start("127.0.0.1");
        try {
            LoginSteps.enterPassword("s3cret");
            ok("Role lab granted");
            LoginSteps.answer("Message of the day (127.0.0.1)", "OK");
            Window main = LoginSteps.mainWindow("Connected to 127.0.0.1");
            LoginSteps.waitForItems(main, "Lab tools");
            LoginSteps.waitForRoamingIcon(main, h.controller.connectedIcon);
            h.context.startService(0, "labsvc");
            ok("Lab tools started");

            LoginSteps.menu(main, "Suspend connection");
            LoginSteps.waitForRoamingIcon(main, h.controller.disconnectedIcon);
            LoginSteps.mainWindow("Suspended on 127.0.0.1");

            LoginSteps.menu(main, "Resume connection");
            ok("Role lab granted");
            ok("Lab tools started");
            LoginSteps.waitForRoamingIcon(main, h.controller.connectedIcon);
            LoginSteps.mainWindow("Connected to 127.0.0.1");
            assertNull(ClientHarness.showing(new ClientHarness.WindowCheck() {
                public boolean ok(Window w) {
                    return ClientHarness.find(w, JPasswordField.class, null) != null;
                }
            }));
        } finally {
            gw.stop();
        }
    }

    private static void ok(String message) throws Exception {
        ClientHarness.click(LoginSteps.waitForText(message), "OK");
    }
}
