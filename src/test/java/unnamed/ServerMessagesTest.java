package unnamed;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "messages": a CONFIG_CMP_MSG component shows its title and text; server MESSAGE, ERROR and
 * CACHE_PASS lines show their dialogs (a CACHE_PASS without exactly two fields is dropped);
 * MESSAGE FATAL shows the fatal error and the connection ends.
 */
class ServerMessagesTest {

    @Test
    @Timeout(120)
    void showsServerMessagesAndEndsOnFatal() throws Exception {
        Gateway gw = LoginSteps.gateway("user carol s3cret - ops",
                "config ops CONFIG_SERVICE msgs {Messages} 0 0 1 <none> {hellomsg}",
                "config ops CONFIG_CMP_MSG hellomsg {Hello} 1 {Note} {Hello from a message component}",
                "on START_SERVICE msgs ERROR Something went wrong on the gateway",
                "on START_SERVICE msgs CACHE_PASS {Only one field}",
                "on START_SERVICE msgs CACHE_PASS {Password cached for the backend} {secret}",
                "on START_SERVICE msgs MESSAGE A plain message");
        ClientHarness h = LoginSteps.connect(gw, "carol");
        try {
            Window main = LoginSteps.mainWindow("Connected to 127.0.0.1");
            h.context.startService(0, "msgs");
            Window note = LoginSteps.waitForText("Hello from a message component");
            assertTrue(ClientHarness.title(note).endsWith("Note"), ClientHarness.title(note));
            ClientHarness.click(note, "OK");
            assertTrue(LoginSteps.answer("Error", "OK").contains("Something went wrong on the gateway"));
            ClientHarness.click(LoginSteps.waitForText("Password cached for the backend"), "OK");
            ClientHarness.click(LoginSteps.waitForText("A plain message"), "OK");
            assertNull(ClientHarness.showing(new ClientHarness.WindowCheck() {
                public boolean ok(Window w) throws Exception {
                    return LoginSteps.text(w).contains("Only one field");
                }
            }));

            h.context.startService(0, "kick");
            assertTrue(LoginSteps.answer("Fatal error", "OK").contains("Session ended by administrator"));
            ClientHarness.click(LoginSteps.waitForText("127.0.0.1: Connection terminated!"), "OK");
            LoginSteps.waitForNoTab(main);
            assertNull(h.context.getConnection(0));
        } finally {
            gw.stop();
        }
    }
}
