package unnamed;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "log in with a certificate file" (certificate, pki_usingfile): x509v3-sign-rsa with the
 * certificate and key of a PKCS#12 file; a wrong file password asks again, the right one logs in
 * as the user the certificate names.
 */
class CertificateFileLoginTest {

    private static final String PROMPT = "Key file passphrase";

    @Test
    @Timeout(120)
    void logsInWithCertificateFile() throws Exception {
        Gateway gw = LoginSteps.gateway("ca " + new File("src/test/resources/auth/ca.pem").getAbsolutePath());
        ClientHarness h = new ClientHarness(LoginSteps.server(gw, "nobody", "127.0.0.1/ag_authmethod=certificate",
                "127.0.0.1/pki_usingfile=true", "127.0.0.1/ag_hostkeyhandling=accept",
                "127.0.0.1/pki_filename=" + new File("src/test/resources/auth/alice.p12").getAbsolutePath()));
        h.start("127.0.0.1:" + gw.getPort());
        try {
            LoginSteps.answerWith(LoginSteps.waitForText(PROMPT), "OK", "wrong");
            LoginSteps.answerWith(LoginSteps.waitForText(PROMPT), "OK", "p12pass");
            LoginSteps.loggedInAsAdmin();
        } finally {
            gw.stop();
        }
    }
}
