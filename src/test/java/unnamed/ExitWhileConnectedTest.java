package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.aggnd.Aggnd;
import standin.gateway.Gateway;

/**
 * Job "exit while connected" with aggnd: Connection>Exit takes the session's hosts entries, the
 * tunnel adapter and its routes away before the client ends, as Close connection does.
 */
class ExitWhileConnectedTest {

    @Test
    @Timeout(120)
    void exitRemovesHostsEntriesAndTunnel() throws Exception {
        File dir = Files.createTempDirectory("aggnd").toFile();
        File hosts = new File(dir, "hosts");
        Aggnd aggnd = Aggnd.start(0, hosts, new File(dir, "lmhosts"));
        ServerSocket endpoint = new ServerSocket(0);
        Gateway gw = LoginSteps.gateway("user carol s3cret - staff",
                "config staff CONFIG_CMP_FWD _iptpf {IP tunnel packets} 1 0 0 127.0.0.1 " + endpoint.getLocalPort() + " 1 0",
                "config staff CONFIG_CMP_HOSTSENTRY intraname {Intranet name} 1 {intra.test}");
        ClientHarness h = new ClientHarness(LoginSteps.server(gw, "carol", "ag_hostkeyhandling=accept", "ipt_enable=yes",
                "ipt_port=" + aggnd.getPort())).start("127.0.0.1");
        try {
            LoginSteps.enterPassword("s3cret");
            LoginSteps.answer("Message of the day (127.0.0.1)", "OK");
            LoginSteps.mainWindow("Connected to 127.0.0.1");
            HostsEntryTest.waitForLines(hosts, Collections.singletonList(h.context.getUniqueLocalHostIp("intra.test")
                    + " intra.test\t#aggnd"));
            assertTrue(aggnd.state().startsWith("adapter 10.99.0.5 "), aggnd.state());

            LoginSteps.menu(h.mainFrame(), "Exit");
            assertTrue(LoginSteps.answer("Exit?", "OK").contains("There are open connections"));
            assertTrue(h.waitForExit(ClientHarness.WAIT), "client still running");
            assertEquals("", aggnd.state());
            assertEquals(0, Files.readAllLines(hosts.toPath()).size());
        } finally {
            gw.stop();
            aggnd.stop();
            endpoint.close();
        }
    }
}
