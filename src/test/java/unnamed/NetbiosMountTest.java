package unnamed;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "NetBIOS mounts" as far as it runs off Windows: a client command "agstart netuse" tries the
 * mount of the share; on a machine without NetBIOS the native library's mount fails with its message,
 * which the debug log (agc.debug.file) shows, and the service still runs.
 */
class NetbiosMountTest {

    @Test
    @Timeout(120)
    void mountFailsWithoutNetbios() throws Exception {
        File dir = Files.createTempDirectory("netbios").toFile();
        final File log = new File(dir, "debug.log");
        System.setProperty("agc.debug.file", log.getPath());
        Gateway gw = LoginSteps.gateway("user carol s3cret - staff",
                "config staff CONFIG_SERVICE share {Team share} 0 0 1 <none> {mountteam}",
                "config staff CONFIG_CMP_CCMD mountteam {Mount team share} 1 - {agstart netuse -pw pw X: fileserver team}");
        ClientHarness h = new ClientHarness(LoginSteps.server(gw, "carol", "ag_hostkeyhandling=accept")).start("127.0.0.1");
        try {
            LoginSteps.enterPassword("s3cret");
            LoginSteps.answer("Message of the day (127.0.0.1)", "OK");
            LoginSteps.mainWindow("Connected to 127.0.0.1");
            h.context.startService(0, "share");
            ClientHarness.waitUntil("mount result in the debug log", new ClientHarness.Check() {
                public boolean ok() throws Exception {
                    String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
                    return text.contains("agstart netuse X: fileserver team pw: ****")
                            && text.contains("agstart netuse error: Native error:\r\nNetBIOS is not available on this machine");
                }
            });
        } finally {
            gw.stop();
        }
    }
}
