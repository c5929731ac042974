package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.AuthProvider;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;

import javax.swing.JTree;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "log in with a smart card" (certificate from the AGPKCS11 source): a SoftHSM token holding
 * the key and certificate of alice, through the JDK's PKCS#11 provider. Listing the token asks
 * for its PIN; the login dialog and the certificate sources dialog offer the certificate; the
 * signature asks for the PIN, a wrong one is refused with the client's message, the right one
 * logs in.
 */
class SmartCardLoginTest {

    static final String LIBRARY = "/usr/lib/softhsm/libsofthsm2.so";

    @Test
    @Timeout(120)
    void logsInWithTokenCertificate() throws Exception {
        makeToken();
        Gateway gw = LoginSteps.gateway("ca " + new File("src/test/resources/auth/ca.pem").getAbsolutePath());
        ClientHarness h = new ClientHarness(LoginSteps.server(gw, "nobody", "127.0.0.1/ag_authmethod=certificate",
                "127.0.0.1/pki_certsources=AGPKCS11", "127.0.0.1/pki_pkcs11lib=" + LIBRARY,
                "127.0.0.1/ag_hostkeyhandling=accept"));
        h.start(null);
        try {
            LoginSteps.answerWith(LoginSteps.waitForText("access certificate '" + LIBRARY), "OK", "1234");
            Window login = ClientHarness.waitForWindow(LoginSteps.MAIN + "Open connection");
            final Window dialog = login;
            ClientHarness.waitUntil("certificate choice", new ClientHarness.Check() {
                public boolean ok() {
                    return LoginSteps.chosen(dialog, "alice");
                }
            });

            ClientHarness.click(login, "Properties...");
            Window props = ClientHarness.waitForWindow("server properties", new ClientHarness.WindowCheck() {
                public boolean ok(Window w) {
                    return ClientHarness.find(w, javax.swing.AbstractButton.class, "Select") != null;
                }
            });
            ClientHarness.click(props, "Select");
            final Window sources = ClientHarness.waitForWindow("certificate sources", new ClientHarness.WindowCheck() {
                public boolean ok(Window w) {
                    return ClientHarness.find(w, JTree.class, null) != null;
                }
            });
            final JTree tree = (JTree) ClientHarness.find(sources, JTree.class, null);
            ClientHarness.waitUntil("token certificate listed", new ClientHarness.Check() {
                public boolean ok() {
                    Object root = tree.getModel().getRoot();
                    for (int i = 0; i < tree.getModel().getChildCount(root); i++) {
                        Object source = tree.getModel().getChild(root, i);
                        if (source.toString().equals("Generic PKCS11") && tree.getModel().getChildCount(source) == 1) {
                            return tree.getModel().getChild(source, 0).toString().equals("alice");
                        }
                    }
                    return false;
                }
            });
            ClientHarness.click(sources, "Cancel");
            ClientHarness.click(props, "Cancel");
            LoginSteps.waitGone(props);

            ClientHarness.click(login, "OK");
            LoginSteps.answerWith(LoginSteps.waitForText("access certificate 'alice'"), "OK", "9999");
            String error = LoginSteps.answer("Authentication Error", "OK");
            assertTrue(error.contains("Authentication failed: Error signing with cert id 'alice'"), error);

            LoginSteps.answerWith(LoginSteps.waitForText("access certificate '" + LIBRARY), "OK", "1234");
            ClientHarness.click(ClientHarness.waitForWindow(LoginSteps.MAIN + "Open connection"), "OK");
            LoginSteps.answerWith(LoginSteps.waitForText("access certificate 'alice'"), "OK", "1234");
            LoginSteps.loggedInAsAdmin();
        } finally {
            gw.stop();
        }
    }

    /**
     * A fresh SoftHSM token (PIN 1234) in the directory SOFTHSM2_CONF names, with the key and
     * certificate of alice's PKCS#12 file on it.
     */
    private static void makeToken() throws Exception {
        File conf = new File(System.getenv("SOFTHSM2_CONF"));
        File tokens = new File(conf.getParentFile(), "tokens");
        if (tokens.isDirectory()) {
            new ProcessBuilder("rm", "-rf", tokens.getPath()).start().waitFor();
        }
        tokens.mkdirs();
        Files.write(conf.toPath(), ("directories.tokendir = " + tokens.getAbsolutePath() + "\nlog.level = ERROR\n").getBytes("UTF-8"));
        Process p = new ProcessBuilder("softhsm2-util", "--init-token", "--free", "--label", "alice", "--pin", "1234",
                "--so-pin", "5678").inheritIO().start();
        assertEquals(0, p.waitFor());
        Provider token = Security.getProvider("SunPKCS11").configure("--name=TestToken\nlibrary=" + LIBRARY);
        KeyStore card = KeyStore.getInstance("PKCS11", token);
        card.load(null, "1234".toCharArray());
        KeyStore file = KeyStore.getInstance("PKCS12");
        file.load(new FileInputStream("src/test/resources/auth/alice.p12"), "p12pass".toCharArray());
        card.setKeyEntry("alice", file.getKey("alice", "p12pass".toCharArray()), null, file.getCertificateChain("alice"));
        ((AuthProvider) token).logout();
    }
}
