package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.aggnd.Aggnd;
import standin.gateway.Gateway;

/**
 * Job "hosts entries": after the connect (request 25) the hosts entry components are written
 * through aggnd into the hosts file it keeps, a name shared by two components once; stopping one
 * of them keeps the shared name, stopping both removes it; the close removes them all. Without aggnd the component's start
 * fails with the client's message.
 */
class HostsEntryTest {

    @Test
    @Timeout(120)
    void entriesLiveWhileConnected() throws Exception {
        File dir = Files.createTempDirectory("aggnd").toFile();
        final File hosts = new File(dir, "hosts");
        Aggnd aggnd = Aggnd.start(0, hosts, new File(dir, "lmhosts"));
        Gateway gw = LoginSteps.gateway("user carol s3cret - staff",
                "config staff CONFIG_CMP_HOSTSENTRY intraname {Intranet name} 1 {intra.test intra}",
                "config staff CONFIG_CMP_HOSTSENTRY intraweb {Intranet web name} 1 {intra.test}");
        ClientHarness h = new ClientHarness(LoginSteps.server(gw, "carol", "ag_hostkeyhandling=accept",
                "ipt_port=" + aggnd.getPort())).start("127.0.0.1");
        try {
            LoginSteps.enterPassword("s3cret");
            LoginSteps.answer("Message of the day (127.0.0.1)", "OK");
            Window main = LoginSteps.mainWindow("Connected to 127.0.0.1");
            String ip = h.context.getUniqueLocalHostIp("intra.test");
            final List both = Arrays.asList(new String[] { ip + " intra.test\t#aggnd", ip + " intra\t#aggnd" });
            waitForLines(hosts, both);

            h.context.stopComponent(0, "intraname");
            waitForLines(hosts, Collections.singletonList(ip + " intra.test\t#aggnd"));
            h.context.stopComponent(0, "intraweb");
            waitForLines(hosts, Collections.EMPTY_LIST);
            h.context.startComponent(0, "intraweb");
            h.context.startComponent(0, "intraname");
            waitForLines(hosts, both);

            h.context.closeConnection(0);
            waitForLines(hosts, Collections.EMPTY_LIST);
            LoginSteps.waitForNoTab(main);

            aggnd.stop();
            h.controller.connectTo("127.0.0.1", true);
            LoginSteps.enterPassword("s3cret");
            Window failed = LoginSteps.waitForText("127.0.0.1: Could not start IP access component 'Intranet");
            ClientHarness.click(failed, "OK");
        } finally {
            gw.stop();
            aggnd.stop();
        }
    }

    static void waitForLines(final File f, final List lines) throws Exception {
        ClientHarness.waitUntil("hosts file " + lines, new ClientHarness.Check() {
            public boolean ok() throws Exception {
                List now = f.exists() ? Files.readAllLines(f.toPath()) : Collections.EMPTY_LIST;
                return now.size() == lines.size() && now.containsAll(lines);
            }
        });
    }
}
