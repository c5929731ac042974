package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "log in with the central SecurID server" (ca_securid): from the login dialog, where the
 * start server is not that server (no ag_servername yet), the server's steps in the SecurID
 * dialogs: a new PIN (two different entries are refused before they go out), the PIN-changed
 * notice, a wrong code, the same code again (refused before it goes out), the too-many-attempts
 * step after three wrong codes, which takes the next code and logs in; then Open connection, the
 * card identifier window in the dialog's place; then, started with the server on the command
 * line, the PIN and code in the same dialogs.
 */
class CentralSecurIdTest {

    /** Fills the SecurID window that shows the text and clicks Connect, which answers mouse clicks only. */
    private static void submit(String part, String... values) throws Exception {
        final Window w = LoginSteps.waitForText(part);
        LoginSteps.fill(w, values);
        final Component b = ClientHarness.find(w, JButton.class, "Connect");
        ClientHarness.onEdt(new Runnable() {
            public void run() {
                b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                        InputEvent.BUTTON1_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
            }
        });
        LoginSteps.waitGone(w);
    }

    private static final String CODE = "Please enter your:";

    @Test
    @Timeout(120)
    void walksTheSecurIdSteps() throws Exception {
        Gateway gw = LoginSteps.gateway("casecurid alice 1234 111111 222222 newpin");
        ClientHarness h = new ClientHarness(LoginSteps.server(gw, "alice", "127.0.0.1/ag_hostkeyhandling=accept",
                "127.0.0.1/ca_securid=true", "127.0.0.1/ag_authmethod=casecurid")).start(null);
        try {
            ClientHarness.click(ClientHarness.waitForWindow(LoginSteps.MAIN + "Open connection"), "OK");
            submit("enter your new PIN Code", "1111", "2222");
            LoginSteps.confirm("The new PIN Codes are not the same", "OK");
            submit("enter your new PIN Code", "5678", "5678");
            LoginSteps.confirm("you have properly modified your PIN Code", "OK");

            submit(CODE, "5678", "999999");
            LoginSteps.confirm("PIN Code that you have typed is wrong", "OK");
            submit(CODE, "5678", "999999");
            LoginSteps.confirm("wait for the random digits to change", "OK");
            submit(CODE, "5678", "888888");
            LoginSteps.confirm("PIN Code that you have typed is wrong", "OK");
            submit(CODE, "5678", "777777");
            submit("Random number", "222222");
            Window main = LoginSteps.loggedInAsAdmin();
            LoginSteps.menu(main, "Close connection");
            LoginSteps.confirmClose(main, "will be closed");
            LoginSteps.waitForNoTab(main);

            LoginSteps.menu(main, "Open connection...");
            submit("Card identifier");
            submit(CODE, "5678", "111111");
            ClientHarness.click(ClientHarness.waitForWindow(LoginSteps.MAIN + "Select a role"), "Administration");
            LoginSteps.waitForItems(LoginSteps.mainWindow("Connected to 127.0.0.1"), "Tools");
            LoginSteps.menu(main, "Close connection");
            LoginSteps.confirmClose(main, "will be closed");
            StartClientTest.exit(h);

            new ClientHarness(h.settingsDir).start("alice@127.0.0.1:" + gw.getPort());
            submit(CODE, "5678", "111111");
            ClientHarness.click(ClientHarness.waitForWindow(LoginSteps.MAIN + "Select a role"), "Administration");
            LoginSteps.waitForItems(LoginSteps.mainWindow("Connected to 127.0.0.1"), "Tools");
        } finally {
            gw.stop();
        }
    }
}
