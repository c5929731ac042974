package unnamed;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "log in with a key file" (publickey, ssh_privatekey): an Ed25519 key file with a
 * passphrase; the empty passphrase is tried first, then the prompt asks until the passphrase is
 * right; a cancelled prompt stops the login with the client's message.
 */
class KeyFileLoginTest {

    private static final String PROMPT = "Private Key file:";

    @Test
    @Timeout(120)
    void logsInWithPassphraseProtectedKey() throws Exception {
        File key = new File("src/test/resources/auth/id_ed25519");
        String pub = new String(Files.readAllBytes(new File(key.getPath() + ".pub").toPath()), "UTF-8").trim();
        Gateway gw = LoginSteps.gateway("authkey alice " + pub);
        ClientHarness h = new ClientHarness(LoginSteps.server(gw, "alice", "127.0.0.1/ag_authmethod=publickey",
                "127.0.0.1/ssh_privatekey=" + key.getAbsolutePath(), "127.0.0.1/ag_hostkeyhandling=accept"));
        h.start("alice@127.0.0.1:" + gw.getPort());
        try {
            LoginSteps.answerWith(LoginSteps.waitForText(PROMPT), "OK", "wrong");
            LoginSteps.confirm(PROMPT, "Cancel");
            LoginSteps.confirm("Authentication cancelled!", "OK");

            ClientHarness.click(ClientHarness.waitForWindow(LoginSteps.MAIN + "Open connection"), "OK");
            LoginSteps.answerWith(LoginSteps.waitForText(PROMPT), "OK", "ed pass");
            LoginSteps.loggedInAsAdmin();
        } finally {
            gw.stop();
        }
    }
}
