package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.Icon;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "log in with a token" (hotp): keyboard-interactive with the token kind as submethod; the
 * enrolment instruction shows its QR code in the prompt; a wrong code is refused with the
 * client's message and the login dialog comes back, whose token field answers the next prompt.
 */
class TokenLoginTest {

    @Test
    @Timeout(120)
    void logsInWithTokenCode() throws Exception {
        Gateway gw = LoginSteps.gateway();
        ClientHarness h = new ClientHarness(LoginSteps.server(gw, "alice", "127.0.0.1/ag_authmethod=hotp",
                "127.0.0.1/ag_hostkeyhandling=accept"));
        h.start("alice@127.0.0.1:" + gw.getPort());
        try {
            Window prompt = LoginSteps.waitForText("hotp code:");
            assertTrue(LoginSteps.text(prompt).contains("Enrol your token"));
            Icon qr = qrCode(prompt);
            assertNotNull(qr, "QR code in the prompt");
            assertEquals(256, qr.getIconWidth());
            LoginSteps.fill(prompt, "000000");
            ClientHarness.click(prompt, "OK");
            assertTrue(LoginSteps.answer("Authentication Error", "OK").contains("Authentication failed"));

            // the login dialog's token field answers the prompt this time
            LoginSteps.answerWith(ClientHarness.waitForWindow(LoginSteps.MAIN + "Open connection"), "OK", "654321");
            LoginSteps.loggedInAsAdmin();
        } finally {
            gw.stop();
        }
    }

    private static Icon qrCode(Container c) {
        Component[] k = c.getComponents();
        for (int i = 0; i < k.length; i++) {
            if (k[i] instanceof JLabel && ((JLabel) k[i]).getIcon() != null && ((JLabel) k[i]).getIcon().getIconHeight() == 256) {
                return ((JLabel) k[i]).getIcon();
            }
            if (k[i] instanceof Container && qrCode((Container) k[i]) != null) {
                return qrCode((Container) k[i]);
            }
        }
        return null;
    }
}
