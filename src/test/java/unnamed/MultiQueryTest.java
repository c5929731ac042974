package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.swing.JPasswordField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "multi-query": MULTI_QUERY shows a dialog with its fields (flag 1 = hidden input), OK answers
 * MULTI_RESPONSE qid 1 with the answers as record fields, Cancel answers MULTI_RESPONSE qid 0; a
 * query whose flag count doesn't match its field count is dropped; one without fields only shows
 * its text.
 */
class MultiQueryTest {

    @Test
    @Timeout(120)
    void asksAndAnswersQueries() throws Exception {
        final ByteArrayOutputStream log = LoginSteps.logGateway();
        Gateway gw = LoginSteps.gateway("user carol s3cret - ops",
                "config ops CONFIG_SERVICE bad {Bad} 0 0 1 <none> {audit}",
                "on START_SERVICE bad MULTI_QUERY q9 {Bad} {Bad count} 2 {A} {B} 0",
                "on START_SERVICE bad MULTI_QUERY q10 {Notice} {Nothing to enter} 0");
        ClientHarness h = LoginSteps.connect(gw, "carol");
        try {
            h.context.startService(0, "ask");
            Window w = LoginSteps.waitForText("Credentials for the backend");
            final Vector fields = passwordFields(w, new Vector());
            assertEquals(2, fields.size());
            assertEquals('\0', ((JPasswordField) fields.get(0)).getEchoChar());
            assertEquals('*', ((JPasswordField) fields.get(1)).getEchoChar());
            ClientHarness.onEdt(new Runnable() {
                public void run() {
                    ((JPasswordField) fields.get(0)).setText("bob");
                    ((JPasswordField) fields.get(1)).setText("x {y}");
                }
            });
            ClientHarness.click(w, "OK");
            LoginSteps.waitForLog(log, ">> MULTI_RESPONSE q1 1 {bob} {x \\{y\\}}");

            h.context.startService(0, "ask");
            ClientHarness.click(LoginSteps.waitForText("Credentials for the backend"), "Cancel");
            LoginSteps.waitForLog(log, ">> MULTI_RESPONSE q1 0");

            h.context.startService(0, "bad");
            ClientHarness.click(LoginSteps.waitForText("Nothing to enter"), "OK");
            LoginSteps.waitForLog(log, ">> MULTI_RESPONSE q10 1");
            assertNull(ClientHarness.showing(new ClientHarness.WindowCheck() {
                public boolean ok(Window x) throws Exception {
                    return LoginSteps.text(x).contains("Bad count");
                }
            }));
            assertEquals(-1, log.toString().indexOf("MULTI_RESPONSE q9"));
        } finally {
            gw.stop();
        }
    }

    static Vector passwordFields(Container c, Vector found) {
        Component[] k = c.getComponents();
        for (int i = 0; i < k.length; i++) {
            if (k[i] instanceof JPasswordField) {
                found.add(k[i]);
            } else if (k[i] instanceof Container) {
                passwordFields((Container) k[i], found);
            }
        }
        return found;
    }
}
