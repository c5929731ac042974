package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "log in with chained methods" (chained/1 = password, securid): the login dialog shows the
 * merged fields of the chain; the gateway asks for the steps in its order, the password from the
 * dialog first, then the token code through its prompt. A wrong code at the second step is
 * refused with the client's message; the right one logs in.
 */
class ChainedLoginTest {

    @Test
    @Timeout(120)
    void logsInStepByStep() throws Exception {
        Gateway gw = LoginSteps.gateway("chain 1 password,keyboard-interactive");
        ClientHarness h = new ClientHarness(LoginSteps.server(gw, "alice", "127.0.0.1/ag_authmethod=chained/1",
                "127.0.0.1/authmethod_chained@1=password,securid", "127.0.0.1/ag_hostkeyhandling=accept",
                "127.0.0.1/gui_authmethods=chained/1:Password and token"));
        h.start(null);
        try {
            Window login = ClientHarness.waitForWindow(LoginSteps.MAIN + "Open connection");
            assertTrue(LoginSteps.chosen(login, "Password and token"));
            LoginSteps.answerWith(login, "OK", "s3cret");
            LoginSteps.answerWith(LoginSteps.waitForText("securid code:"), "OK", "000000");
            assertTrue(LoginSteps.answer("Authentication Error", "OK").contains("Authentication failed"));

            LoginSteps.answerWith(ClientHarness.waitForWindow(LoginSteps.MAIN + "Open connection"), "OK", "s3cret");
            LoginSteps.answerWith(LoginSteps.waitForText("securid code:"), "OK", "123456");
            LoginSteps.loggedInAsAdmin();
        } finally {
            gw.stop();
        }
    }
}
