package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "downloads" and the single sign-on values: the Java RDP client jar is fetched with
 * GET_JARMD5 and GET_JARFILE (several base64 slices) and fetched again only when the cached copy
 * differs; a jar the gateway lacks gives the code's error; an installer goes by GET_INSTALLBINARY
 * to the session's install file; GET_USER_DOMAIN and GET_CLIENT_PASSWORD give the user's domain
 * and password.
 */
class DownloadsTest {

    @Test
    @Timeout(90)
    void fetchesFilesAndCredentials() throws Exception {
        File dir = Files.createTempDirectory("downloads").toFile();
        File files = new File(dir, "files");
        new File(files, "jar").mkdirs();
        new File(files, "install/clients/x").mkdirs();
        byte[] jar = new byte[3000];
        new Random(1).nextBytes(jar);
        Files.write(new File(files, "jar/" + RdpAccess.javaRdpJarName).toPath(), jar);
        byte[] installer = "installer".getBytes("UTF-8");
        Files.write(new File(files, "install/clients/x/setup.bin").toPath(), installer);
        ByteArrayOutputStream log = LoginSteps.logGateway();
        Gateway gw = LoginSteps.gateway("user dora s3cret CORP ops", "files " + files.getPath());
        ClientHarness h = LoginSteps.connect(gw, "dora");
        try {
            ClientSession session = h.context.getConnection(0);
            assertTrue(new JavaRdpLauncher(null).prepare(session));
            File cached = new File(h.context.getEnvironment().getBinCacheDir(), RdpAccess.javaRdpJarName);
            assertArrayEquals(jar, Files.readAllBytes(cached.toPath()));
            assertEquals(cached, session.getJarFile(RdpAccess.javaRdpJarName));
            assertEquals(2, ClientCommandTest.count(log, ">> GET_JARMD5 " + RdpAccess.javaRdpJarName));
            assertEquals(1, ClientCommandTest.count(log, ">> GET_JARFILE " + RdpAccess.javaRdpJarName));
            try {
                session.getJarFile("other.jar");
                fail("no such jar");
            } catch (IOException e) {
                assertEquals(Messages.getString("fdsh.jardownload.error"), e.getMessage());
            }

            File target = new File(dir, "setup.bin");
            session.protocol.installFile = target;
            assertTrue(session.protocol.getByType("clients/x/setup.bin", "INSTALLBINARY"));
            assertArrayEquals(installer, Files.readAllBytes(target.toPath()));

            assertEquals("CORP", session.protocol.getUserDomain());
            assertEquals("s3cret", session.protocol.getClientPassword());
        } finally {
            gw.stop();
        }
    }
}
