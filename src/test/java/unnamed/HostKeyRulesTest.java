package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The host-key decision of ClientSession.onRequest for each ag_hostkeyhandling value, with no
 * stored key, the stored key, and a changed key.
 */
class HostKeyRulesTest {

    private ClientSession session;
    private ServerInformation server;

    @Test
    @Timeout(120)
    void decidesHostKeysBySettingAndStoredKey() throws Exception {
        ClientHarness h = new ClientHarness().start(null);
        server = h.context.findServer("127.0.0.1", true);
        session = new ClientSession(h.context, 99, server, null, true, false);
        File stored = LoginSteps.hostKeyFile(h);
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        PublicKey key = gen.generateKeyPair().getPublic();
        PublicKey other = gen.generateKeyPair().getPublic();

        assertFalse(decide("refuse", key, null));
        assertFalse(stored.exists());
        assertFalse(decide("verify", key, "Cancel"));
        assertFalse(stored.exists());
        assertTrue(decide("verify", key, "OK"));
        assertTrue(stored.delete());
        assertFalse(decide("simple", key, "Cancel"));
        assertTrue(decide("simple", key, "OK"));
        assertTrue(stored.delete());
        assertTrue(decide("accept", key, null));
        assertTrue(stored.isFile());

        // with a stored key: the same key passes without asking, a changed key never does
        assertTrue(decide("refuse", key, null));
        assertTrue(decide("verify", key, null));
        assertFalse(decide("accept", other, null));
        assertFalse(decide("verify", other, null));
        assertTrue(decide("accept", key, null));
    }

    /** Runs onRequest with the setting; answers the dialog it must show with the button. */
    private boolean decide(String handling, final PublicKey key, String button) throws Exception {
        server.setProperty("ag_hostkeyhandling", handling);
        FutureTask task = new FutureTask(new Callable() {
            public Object call() {
                return Boolean.valueOf(session.onRequest(null, new Request2(key)));
            }
        });
        new Thread(task, "host key " + handling).start();
        if (button != null) {
            String title = handling.equals("verify") ? "Host key information" : "New host";
            assertTrue(LoginSteps.answer(title, button).contains("127.0.0.1"));
        }
        Boolean result = (Boolean) task.get(ClientHarness.WAIT, TimeUnit.MILLISECONDS);
        return result.booleanValue();
    }
}
