package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "X11 forwarding": with ssh_x11 on, a server command asks for X11 forwarding; an X client
 * that it runs on the gateway (xdpyinfo) reaches the local display (the test's Xvfb) through
 * the gateway's proxy display.
 */
class X11ForwardTest {

    @Test
    @Timeout(120)
    void xClientOnGatewayReachesLocalDisplay() throws Exception {
        final File out = new File(Files.createTempDirectory("x11").toFile(), "xdpyinfo.txt");
        Gateway gw = LoginSteps.gateway("user carol s3cret - staff",
                "config staff CONFIG_SERVICE xinfo {X info} 0 0 1 <none> {xinfo}",
                "config staff CONFIG_CMP_SCMD xinfo {X info} 1 - 1",
                "command xinfo xdpyinfo > " + out + " 2>&1");
        try {
            ClientHarness h = ServiceSteps.connect(gw, "carol", "s3cret", "Intranet,Files,X info", "ssh_x11=yes");
            ServiceSteps.popup(h, "X info", "Start");
            ClientHarness.waitUntil("xdpyinfo output", new ClientHarness.Check() {
                public boolean ok() throws Exception {
                    return out.isFile() && new String(Files.readAllBytes(out.toPath())).contains("dimensions:");
                }
            });
            String info = new String(Files.readAllBytes(out.toPath()));
            assertTrue(info.matches("(?s).*name of display:\\s+127.0.0.1:\\d+\\.0.*"), info);
            assertTrue(info.matches("(?s).*dimensions:\\s+1280x1024 pixels.*"), info);
        } finally {
            gw.stop();
        }
    }
}
