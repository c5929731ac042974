package unnamed;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "check the gateway's X.509 host certificate" (x509v3-sign-rsa host key, hostcert_cafiles,
 * hostcert_crldistpoints): a certificate for another name, an expired one and a revoked one are
 * refused with the client's messages; one for the server's name, signed by the configured CA and
 * not in its CRL, is taken and the login goes on.
 */
class HostCertificateTest {

    private static final String AUTH = new File("src/test/resources/auth").getAbsolutePath() + "/";

    @Test
    @Timeout(120)
    void checksHostCertificate() throws Exception {
        File dir = Files.createTempDirectory("gateway").toFile();
        Gateway gw = ClientHarness.startGateway(dir, "hostcert " + AUTH + "host-wrongname.pem " + AUTH + "host.key");
        File conf = new File(dir, "gateway.conf");
        int port = gw.getPort();
        ClientHarness h = new ClientHarness(LoginSteps.server(gw, "alice", "hostcert_cafiles=" + AUTH + "ca.pem",
                "hostcert_crldistpoints=" + new File(AUTH + "ca.crl").toURI()));
        h.start("alice@127.0.0.1:" + port);
        try {
            refused("The server host name does not match");
            gw = restart(gw, conf, port, "host-expired.pem");
            reconnect(h, "");
            refused("The host certificate is not valid after");
            gw = restart(gw, conf, port, "host-revoked.pem");
            reconnect(h, "");
            refused("CRL checking for host certificate issued by");

            gw = restart(gw, conf, port, "host-good.pem");
            reconnect(h, "s3cret");
            LoginSteps.loggedInAsAdmin();
        } finally {
            gw.stop();
        }
    }

    /** The check's message, then the failed connection. */
    private static void refused(String message) throws Exception {
        LoginSteps.confirm(message, "OK");
        LoginSteps.confirm("Failed to connect to host 127.0.0.1", "OK");
    }

    /** Connection>Open connection..., the password and OK in the login dialog. */
    private static void reconnect(ClientHarness h, String password) throws Exception {
        LoginSteps.menu(h.mainFrame(), "Open connection...");
        LoginSteps.answerWith(ClientHarness.waitForWindow(LoginSteps.MAIN + "Open connection"), "OK", password);
    }

    /** The gateway again on the same port, with another host certificate. */
    private static Gateway restart(Gateway gw, File conf, int port, String cert) throws Exception {
        gw.stop();
        String text = new String(Files.readAllBytes(conf.toPath()), "UTF-8");
        text = text.replaceAll("hostcert \\S+", "hostcert " + AUTH + cert);
        Files.write(conf.toPath(), text.getBytes("UTF-8"));
        return Gateway.start(conf, port);
    }
}
