package unnamed;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * FDSH error replies on the login path: a gateway that answers NAK_VERSION, and one that denies
 * the chosen role (REQUEST_ROLE ... denied text). Each time the login stops with the message and
 * no server tab stays. Then an unreachable server: its error is shown.
 */
class FdshErrorReplyTest {

    @Test
    @Timeout(120)
    void loginStopsOnErrorReplies() throws Exception {
        // one directory, so both gateways have the same host key
        File dir = Files.createTempDirectory("gateway").toFile();
        Gateway nak = ClientHarness.startGateway(dir, "protocol 20");
        Gateway denied = ClientHarness.startGateway(dir, "reply REQUEST_ROLE admin denied Role locked by administrator");
        ClientHarness h = new ClientHarness("ag_hostkeyhandling=accept", "servers=localhost",
                "localhost/ssh_serverport=1", "localhost/ag_username=alice").start("alice@127.0.0.1:" + nak.getPort());
        try {
            LoginSteps.enterPassword("s3cret");
            Window w = LoginSteps.waitForText("The client and server versions are mismatched");
            ClientHarness.click(w, "OK");
            Window main = LoginSteps.mainWindow("Not connected");
            LoginSteps.waitForNoTab(main);

            h.context.findServer("127.0.0.1").setSshServerPort(denied.getPort());
            h.controller.connectTo("127.0.0.1", true);
            LoginSteps.enterPassword("s3cret");
            ClientHarness.click(ClientHarness.waitForWindow(LoginSteps.MAIN + "Select a role"), "Administration");
            w = LoginSteps.waitForText("Could not select the requested role: Role locked by administrator");
            ClientHarness.click(w, "OK");
            LoginSteps.waitForNoTab(LoginSteps.mainWindow("Not connected"));

            h.controller.connectTo("localhost", true);
            w = LoginSteps.waitForText("Failed to connect to host localhost:1");
            ClientHarness.click(w, "Details >>");
            LoginSteps.waitForTextIn(w, "Connection refused");
        } finally {
            nak.stop();
            denied.stop();
        }
    }
}
