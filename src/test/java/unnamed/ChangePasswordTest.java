package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "change password" (CONFIG_CHANGEPASSWD): Connection>Change password starts the role's
 * password service, whose server command asks in a terminal window; after it the old password is
 * refused and the new one logs in.
 */
class ChangePasswordTest {

    @Test
    @Timeout(120)
    void changesPassword() throws Exception {
        Gateway gw = LoginSteps.gateway();
        ClientHarness h = new ClientHarness(LoginSteps.server(gw, "alice", "127.0.0.1/ag_hostkeyhandling=accept"));
        h.start("alice@127.0.0.1:" + gw.getPort());
        try {
            LoginSteps.enterPassword("s3cret");
            Window main = LoginSteps.loggedInAsAdmin();
            LoginSteps.menu(main, "Change password");
            Window terminal = ClientHarness.waitForWindow("Password change");
            ServerCommandTest.waitForScreen(ServerCommandTest.terminal(terminal), "Current password:");
            ServerCommandTest.type(terminal, "s3cret\nn3w pass\nn3w pass\n");
            LoginSteps.waitGone(terminal);

            LoginSteps.menu(main, "Close connection");
            LoginSteps.confirmClose(main, "127.0.0.1 - Administration will be closed");
            LoginSteps.menu(main, "Open connection...");
            LoginSteps.answerWith(ClientHarness.waitForWindow(LoginSteps.MAIN + "Open connection"), "OK", "s3cret");
            assertTrue(LoginSteps.answer("Authentication Error", "OK").contains("Authentication failed"));
            LoginSteps.answerWith(ClientHarness.waitForWindow(LoginSteps.MAIN + "Open connection"), "OK", "n3w pass");
            ClientHarness.click(ClientHarness.waitForWindow(LoginSteps.MAIN + "Select a role"), "Administration");
            LoginSteps.waitForItems(LoginSteps.mainWindow("Connected to 127.0.0.1"), "Tools");
        } finally {
            gw.stop();
        }
    }
}
