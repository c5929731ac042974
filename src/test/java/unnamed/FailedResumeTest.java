package unnamed;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "a resume that fails": the connection is suspended, the gateway goes away, and File>Resume
 * writes "Resume failed at ..." to the status line; no other window opens, the tab stays with the
 * disconnected icon and "Suspended on", and it can still be closed.
 */
class FailedResumeTest {

    @Test
    @Timeout(120)
    void failedResumeLeavesTabDisconnected() throws Exception {
        Gateway gw = LoginSteps.gateway("user carol s3cret - staff");
        final ClientHarness h = new ClientHarness(LoginSteps.server(gw, "carol", "127.0.0.1/ag_hostkeyhandling=accept"))
                .start("127.0.0.1");
        final Window main;
        try {
            LoginSteps.enterPassword("s3cret");
            LoginSteps.answer("Message of the day (127.0.0.1)", "OK");
            main = LoginSteps.mainWindow("Connected to 127.0.0.1");
            LoginSteps.waitForRoamingIcon(main, h.controller.connectedIcon);
            LoginSteps.menu(main, "Suspend connection");
            LoginSteps.waitForRoamingIcon(main, h.controller.disconnectedIcon);
        } finally {
            gw.stop();
        }
        LoginSteps.menu(main, "Resume connection");
        LoginSteps.waitForTextIn(main, "Resume failed at");
        Thread.sleep(500);
        LoginSteps.mainWindow("Suspended on 127.0.0.1");
        LoginSteps.waitForRoamingIcon(main, h.controller.disconnectedIcon);
        assertNotNull(ClientHarness.find(main, ServerTab.class, null));
        assertNull(ClientHarness.showing(new ClientHarness.WindowCheck() {
            public boolean ok(Window w) {
                return w != main && !(w instanceof SplashWindow);
            }
        }));

        LoginSteps.menu(main, "Close connection");
        LoginSteps.confirmClose(main, "will be closed");
    }
}
