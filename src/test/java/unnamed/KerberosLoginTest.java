package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "log in with Kerberos" (gssapi-with-mic): a KDC in this JVM; the client takes its ticket
 * from the user's ticket cache (KRB5CCNAME). A ticket of another user is refused with the
 * client's message; with the user's own ticket the login goes through without a prompt.
 */
class KerberosLoginTest {

    @Test
    @Timeout(120)
    void logsInWithTicket() throws Exception {
        File dir = Files.createTempDirectory("kdc").toFile();
        int port;
        ServerSocket probe = new ServerSocket(0);
        port = probe.getLocalPort();
        probe.close();
        SimpleKdcServer kdc = new SimpleKdcServer();
        kdc.setWorkDir(dir);
        kdc.setKdcRealm("STANDIN.TEST");
        kdc.setKdcHost("127.0.0.1");
        kdc.setKdcTcpPort(port);
        kdc.setKdcUdpPort(port);
        kdc.setAllowUdp(true);
        kdc.init();
        kdc.start();
        kdc.createPrincipal("alice@STANDIN.TEST", "alice pw");
        kdc.createPrincipal("bob@STANDIN.TEST", "bob pw");
        File keytab = new File(dir, "gateway.keytab");
        kdc.createAndExportPrincipals(keytab, "host/127.0.0.1@STANDIN.TEST");
        System.setProperty("java.security.krb5.conf", new File(dir, "krb5.conf").getPath());
        File cache = new File(System.getenv("KRB5CCNAME"));
        cache.delete();
        kdc.getKrbClient().storeTicket(kdc.getKrbClient().requestTgt("bob@STANDIN.TEST", "bob pw"), cache);

        Gateway gw = LoginSteps.gateway("gssapi " + keytab.getPath() + " host/127.0.0.1@STANDIN.TEST");
        ClientHarness h = new ClientHarness(LoginSteps.server(gw, "alice", "127.0.0.1/ag_authmethod=kerberos",
                "127.0.0.1/krb5_realm=STANDIN.TEST", "127.0.0.1/ag_hostkeyhandling=accept"));
        h.start("alice@127.0.0.1:" + gw.getPort());
        try {
            assertTrue(LoginSteps.answer("Authentication Error", "OK").contains("Authentication failed"));

            cache.delete();
            kdc.getKrbClient().storeTicket(kdc.getKrbClient().requestTgt("alice@STANDIN.TEST", "alice pw"), cache);
            ClientHarness.click(ClientHarness.waitForWindow(LoginSteps.MAIN + "Open connection"), "OK");
            LoginSteps.loggedInAsAdmin();
        } finally {
            gw.stop();
            kdc.stop();
        }
    }
}
